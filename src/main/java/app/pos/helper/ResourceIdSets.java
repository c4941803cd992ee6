package app.pos.helper;

public class ResourceIdSets {
    public static final int[] noIds = new int[0];

    public static int[] getIds(int type) {
        return ResourceIdLists.getIds(type);
    }

}

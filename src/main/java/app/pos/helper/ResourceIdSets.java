package app.pos.helper;

public class ResourceIdSets {
    public static final int[] noIds = new int[0];

    public static int[] getIds(int type) {
        return ResourceIdLists.getIds(type);
    }

    /**
     * The set of the resource set code (AppConfig.getMenuCode); an unknown code gives none.
     */
    public static int[] getIds(String code) {
        try {
            return getIds(Integer.parseInt(code));
        } catch (NumberFormatException e) {
            return noIds;
        }
    }

}

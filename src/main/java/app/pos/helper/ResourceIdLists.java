/*
 * Maps an integer type code to a fixed array of resource ids. Only types 2 and 13 have entries,
 * two ids each. The arrays are public static and final, but their contents can still be changed,
 * and any change is seen by every caller.
 */
package app.pos.helper;

public class ResourceIdLists extends ResourceIdSets {

    public static final int[] defaultIds = new int[]{};
    public static final int[] typeOneIds = new int[]{};
    public static final int[] typeTwoIds = new int[]{
            11601,
            11701,
    };
    public static final int[] typeThirteenIds = new int[]{
            11601, 11701
    };
    public static final int[] typeFourIds = new int[0];
    public static final int[] typeFiveIds = new int[0];
    public static final int[] typeTwelveIds = new int[]{};
    public static final int[] typeElevenIds = new int[]{};

    /**
     * Types 1, 2, 11, 12 and 13 return their own arrays. Type 10 returns the inherited noIds. Any
     * other code returns the empty defaultIds.
     */
    public static int[] getIds(int type)
    {
        switch (type)
        {
            case 1:
                return typeOneIds;
            case 2:
                return typeTwoIds;
            case 13:
                return typeThirteenIds;
            case 12:
                return typeTwelveIds;
            case 11:
                return typeElevenIds;
            case 10:
                return noIds;
        }
        return defaultIds;
    }

}

package app.helper;

/**
 * The ids an edition leaves out, by resource set code; the sets are in ReportIdTable.
 */
public class ReportIdBase {

    public static final int[] baseIds = new int[0];

    /**
     * The set of the resource set code (DayStatusStore.getFunctionIds); a code that is not a
     * number gives none.
     */
    public static int[] parseIds(String code) {
        try {
            return ReportIdTable.getIdsForType(Integer.parseInt(code));
        } catch (NumberFormatException e) {
            return baseIds;
        }
    }
}

/*
 * Maps a report type code to the list of report ids that make up that report.
 */
package app.helper;

public class ReportIdTable extends ReportIdBase {
    private static final int[] emptyIdsA = new int[0];
    private static final int[] emptyIdsB = new int[0];
    private static final int[] allReportIds = {10101, 11301, 10102, 10201, 10301, 10401, 10501, 11201, 12101, 11501,
            11601, 10601, 10801, 10802, 10803, 10915, 10917, 10916, 10903, 10904, 10905, 10906, 10907, 10909, 10910,
            10911, 10912, 10913, 10914, 10914, 11401, 11701
    };
    private static final int[] shiftReportIds = {10501, 11201, 11501, 12101, 10914, 11601, 11701
    };
    private static final int[] cashSettlementIds = {11601, 11701};
    private static final int[] cashToRemitIds = {11601, 11701};
    private static final int[] takeoutReportIds = {11601, 12101, 11301, 10201, 10301
    };

    // unknown types fall back to the full report id list
    public static int[] getIdsForType(int type) {
        // Type 1 gives shiftReportIds, 2 cashSettlementIds, 10 the inherited baseIds, 12
        // takeoutReportIds and 13 cashToRemitIds; for example, type 2 yields {11601, 11701}. The
        // static arrays themselves are returned, so a caller that writes into one changes what
        // every later call returns.
        if (type == 1) {
            return shiftReportIds;
        }
        if (type == 2) {
            return cashSettlementIds;
        }
        if (type == 10) {
            return baseIds;
        }
        if (type == 12) {
            return takeoutReportIds;
        }
        if (type == 13) {
            return cashToRemitIds;
        }
        return allReportIds;
    }
}

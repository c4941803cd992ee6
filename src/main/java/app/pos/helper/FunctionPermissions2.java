/*
 * Checks and narrows a user's function rights, which are kept as bit masks per function id.
 * clearFunctionBits runs data ids through toFunctionIds and clears the listed bits, or the whole
 * mask, in the caller's map. isFunctionAllowed tests a data id against POSApp's rights and
 * FunctionPermissions' details. hasPosRight and hasPrivilege both turn an order type into a column
 * with typeIndex, take a bit from their own table by authority row, and ask POSApp whether that
 * bit is granted for the column's function id.
 */
package app.pos.helper;

import android.text.TextUtils;

import com.dormevo.pos.bean.FunctionDetail;
import com.dormevo.restpos.POSApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FunctionPermissions2 {
    /**
     * The function id for each column that typeIndex returns, in the same column order as the
     * tables in hasPosRight and hasPrivilege.
     */
    private static final int[] functionIds =
            new int[]{
                    1001,
                    1002,
                    1003,
                    1004,
                    1030,
                    1003};

    /**
     * Edits functionIdMap in place and only changes ids already in it, so no keys are added. Null
     * or empty dataIds, or ids with no mapping, leave the map as it was.
     */
    public static void clearFunctionBits(Map<Integer, Integer> functionIdMap, int[] dataIds) {
        int[][] FUNCTION_IDS = toFunctionIds(dataIds);
        if (FUNCTION_IDS == null || FUNCTION_IDS.length == 0) {
            return;
        }

        for (int[] functionId : FUNCTION_IDS) {
            Integer allowedFuncBits = functionIdMap.get(functionId[0]);
            if (allowedFuncBits != null) {
                // A one-element entry names no bits, so the whole mask becomes 0; otherwise each
                // listed bit is cleared. Example: dataId 10801 gives {1018, 4}, so a mask of 7 for
                // 1018 becomes 3.
                if (functionId.length == 1) {
                    functionIdMap.put(functionId[0], 0);
                } else {
                    for (int i = 1; i < functionId.length; i++) {
                        allowedFuncBits &= (~functionId[i]);
                        functionIdMap.put(functionId[0], allowedFuncBits);
                    }
                }
            }
        }
    }

    /**
     * A zero authority allows the data id outright. Otherwise the first detail whose value bits
     * are all set in the authority denies it: value 6 with authority 7 gives 6 & 7 = 6, so false.
     */
    public static boolean isFunctionAllowed(int dataId) {
        int dataAuthority = POSApp.getInstance().getRight(dataId);

        if (dataAuthority == 0) {
            return true;
        } else {
            List<FunctionDetail> functionDetails = FunctionPermissions.getFunctionDetails(dataId);
            for (FunctionDetail functionDetail : functionDetails) {
                if ((functionDetail.getValue() & dataAuthority) == functionDetail.getValue()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Returns null for null or empty input and skips ids without a case; some ids add two entries.
     * In each entry the first element is a function id and any later ones are bits to clear.
     */
    private static int[][] toFunctionIds(int[] dataIds) {
        if (dataIds == null || dataIds.length == 0) {
            return null;
        }

        List<int[]> functionIds = new ArrayList<>();
        for (int dataId : dataIds) {
            switch (dataId) {
                case 10101:
                    functionIds.add(new int[]{1002});
                    break;
                case 10102:
                    functionIds.add(new int[]{1004});
                    break;
                case 10201:
                    functionIds.add(new int[]{1008});
                    break;
                case 10301:
                    functionIds.add(new int[]{1009});
                    break;
                case 10401:
                    functionIds.add(new int[]{1011});
                    break;
                case 10501:
                    functionIds.add(new int[]{1022});
                    functionIds.add(new int[]{1023});
                    break;
                case 10601:
                    functionIds.add(new int[]{1007});
                    break;
                case 10801:
                    functionIds.add(new int[]{1018, 4});
                    break;
                case 10901:
                    functionIds.add(new int[]{1019, 8});
                    break;
                case 10914:
                    functionIds.add(new int[]{1019, 64});
                    break;
                case 10915:
                    functionIds.add(new int[]{1019, 4});
                    break;
                case 10916:
                    functionIds.add(new int[]{1019, 128});
                    break;
                case 11001:
                    functionIds.add(new int[]{1016});
                    break;
                case 11201:
                    functionIds.add(new int[]{1027});
                    functionIds.add(new int[]{1010, 4});
                    break;
                case 11301:
                    functionIds.add(new int[]{1006});
                    break;
                case 11401:
                    functionIds.add(new int[]{1014});
                    break;
                case 11501:
                    functionIds.add(new int[]{1028});
                    break;
                case 11601:
                    functionIds.add(new int[]{1029});
                    break;
                case 11701:
                    functionIds.add(new int[]{1030});
                    break;
            }
        }
        int[][] results = new int[functionIds.size()][];
        int i = 0;
        for (int[] data : functionIds) {
            results[i] = data;
            i++;
        }
        return results;
    }

    /**
     * authority picks a row, so it must be 0 to 2 or the lookup throws
     * ArrayIndexOutOfBoundsException. A zero cell gives false without asking POSApp.
     */
    public static boolean hasPosRight(int orderType, int authority) {
        // rows are authorities, columns are order type indexes
        int[][] orderAuthority =
                {
                        {16777216, 32768, 2048, 4194304, 0, 512},
                        {8388608, 16384, 1024, 2097152, 0, 256},
                        {1048576, 65536, 4096, 8388608, 0, 1024},
                };
        int columnIndex = typeIndex(orderType);
        // Example: order type 7 gives column 1, so function id 1002 and, for authority 0, bit
        // 32768.
        int functionId = functionIds[columnIndex];

        if (orderAuthority[authority][columnIndex] == 0) {
            return false;
        }
        return POSApp.getInstance()
                .hasRight(functionId, orderAuthority[authority][columnIndex]);
    }

    /**
     * Types 2 and 7 share column 1, and any type without a case, such as 5, falls into column 0.
     */
    private static int typeIndex(int orderType) {
        switch (orderType) {
            case 2:
            case 7:
                return 1;
            case 1:
                return 2;
            case 3:
                return 3;
            case 10:
                return 4;
            case 8:
                return 5;
        }
        return 0;
    }

    /**
     * Works like hasPosRight over a wider table, so authority must be 0 to 21. Column 4 (order
     * type 10) holds only 2 or 0.
     */
    public static boolean hasPrivilege(int orderType, int authority) {
        if (TextUtils.isEmpty("" + orderType)) {
            throw new NullPointerException("can not be empty");
        }

        // rows are authorities, columns are order type indexes
        int[][] orderAuthority =
                {
                        {1, 1, 0, 1, 2, 0},
                        {2, 2, 2, 2, 2, 2},
                        {4, 4, 0, 4, 2, 0},
                        {16, 0, 0, 0, 0, 0},
                        {32, 0, 0, 16, 0, 0},
                        {256, 8, 0, 64, 2, 0},
                        {512, 16, 8, 128, 2, 4},
                        {4096, 128, 16, 1024, 2, 128},
                        {1024, 32, 512, 256, 0, 0},
                        {2048, 0, 0, 0, 0, 0},
                        {16384, 1024, 32, 4096, 2, 8},
                        {128, 0, 0, 16384, 0, 0},
                        {8192, 512, 1, 2048, 2, 1},
                        {8, 2048, 0, 32768, 2, 0},
                        {32768, 256, 0, 8192, 0, 0},
                        {64, 0, 0, 32, 0, 0},
                        {65536, 4096, 64, 65536, 2, 16},
                        {131072, 8192, 128, 131072, 0, 32},
                        {262144, 0, 0, 262144, 0, 0},
                        {524288, 0, 0, 524288, 0, 0},
                        {2097152, 0, 0, 0, 0, 0},
                        {4194304, 0, 0, 4194304, 0, 0}
                };

        int columnIndex = typeIndex(orderType);
        int functionId = functionIds[columnIndex];
        // Example: order type 3 with authority 5 gives column 3, cell 64, and asks POSApp about
        // function 1004 with bit 64.
        if (orderAuthority[authority][columnIndex] == 0) {
            return false;
        }
        return POSApp.getInstance()
                .hasRight(functionId, orderAuthority[authority][columnIndex]);
    }
}

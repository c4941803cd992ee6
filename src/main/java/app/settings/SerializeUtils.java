package app.settings;

import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.POSPrinterSetting;

import java.util.List;
import java.util.Map;

import app.pos.core.ItemIdsUtil;

/** Ids for the item picker and names for comma-separated id lists (see ItemIdsUtil). */
public final class SerializeUtils {

    private SerializeUtils() {
    }

    /** Item ids (Long) or items as the long[] of ids the item picker takes. */
    public static long[] serialize(List<?> idsOrItems) {
        long[] ids = new long[idsOrItems.size()];
        for (int i = 0; i < ids.length; i++) {
            Object o = idsOrItems.get(i);
            ids[i] = o instanceof Item ? ((Item) o).getId() : ((Number) o).longValue();
        }
        return ids;
    }

    /** The picked ids as the list a promotion keeps. */
    public static List<Long> serialize(long[] ids) {
        return ItemIdsUtil.toList(ids);
    }

    public static long[] serializeIds(List<Long> ids) {
        return ItemIdsUtil.toIdArray(ids);
    }

    public static String getItemNames(List<Long> ids, Map<Long, String> names) {
        return ItemIdsUtil.getItemNames(ids, names);
    }

    /**
     * The names of the ids of a comma-separated list ("1,4"), joined with ", "; the map may be
     * keyed by Integer, Long or String ids.
     */
    public static String getNames(String ids, Map<?, String> names) {
        StringBuilder sb = new StringBuilder();
        if (ids == null) {
            return "";
        }
        for (String raw : ids.split(",")) {
            String id = raw.trim();
            if (id.isEmpty()) {
                continue;
            }
            String name = names.get(id);
            try {
                if (name == null) {
                    name = names.get(Integer.valueOf(id));
                }
                if (name == null) {
                    name = names.get(Long.valueOf(id));
                }
            } catch (NumberFormatException ignored) {
                // not a number
            }
            if (name == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(name);
        }
        return sb.toString();
    }

    /** The names of the printers whose ids are in the comma-separated list, joined with ", ". */
    public static String toPrinterNames(String printerIds, List<POSPrinterSetting> printers) {
        StringBuilder sb = new StringBuilder();
        if (printerIds == null) {
            return "";
        }
        for (String raw : printerIds.split(",")) {
            for (POSPrinterSetting p : printers) {
                if (raw.trim().equals(String.valueOf(p.getId()))) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(p.getPrinterName());
                    break;
                }
            }
        }
        return sb.toString();
    }

    /** The display options of the printer by key (see ItemIdsUtil.readFlags). */
    public static Map<String, Boolean> readCheckedItems(POSPrinterSetting p) {
        return ItemIdsUtil.readFlags(p);
    }

    public static Map<String, Boolean> toDisplayFieldMap(POSPrinterSetting p) {
        return ItemIdsUtil.readFlags(p);
    }

    public static void writeCheckedItems(Map<String, Boolean> options, POSPrinterSetting p) {
        ItemIdsUtil.saveFlags(options, p);
    }

    /** Sets the printer's display options from a map of defaults. */
    @SuppressWarnings("unchecked")
    public static void populate(Map options, POSPrinterSetting p) {
        ItemIdsUtil.saveFlags((Map<String, Boolean>) options, p);
    }
}

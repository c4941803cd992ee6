package storage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.locale.FileUtils;

/** Database backups into a plain folder of the device storage. */
public final class FileUtil {

    private FileUtil() {
    }

    public static void copyFile(String from, String to) throws IOException {
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        FileUtils.copyFile(from, to);
    }

    /** Keeps the newest keepCount files (by name, which starts with the date) ending with suffix. */
    public static void deleteOldBackups(String folder, int keepCount, String suffix) {
        File[] files = new File(folder).listFiles((dir, name) -> name.endsWith(suffix));
        if (files == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (File f : files) {
            names.add(f.getName());
        }
        Collections.sort(names, Collections.reverseOrder());
        for (int i = Math.max(keepCount, 0); i < names.size(); i++) {
            new File(folder, names.get(i)).delete();
        }
    }
}

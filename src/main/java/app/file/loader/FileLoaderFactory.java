package app.file.loader;

import java.io.File;

import s2.g_2;
import s2.i_2;

import v2.c_2;

/**
 * Wraps a {@link File} as-is in a {@link FileFetcher}; handles every file.
 */
public class FileLoaderFactory implements i_2<File, File> {
    /**
     * Width, height and options are ignored; the file itself is the fetched data.
     */
    @Override
    public c_2<File> a(File file, int width, int height, g_2 options) {
        return new FileFetcher(file);
    }

    @Override
    public boolean b(File model, g_2 options) {
        return true;
    }
}

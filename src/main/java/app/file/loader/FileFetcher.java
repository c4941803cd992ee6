package app.file.loader;

import java.io.File;

import b3.b_2;

/**
 * Holds a {@link File}.
 */
public class FileFetcher extends b_2<File> {

    /**
     * Passes the file unchanged to the base constructor.
     */
    public FileFetcher(File model) {
        super(model);
    }

}

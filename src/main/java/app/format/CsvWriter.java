/*
 * Writes rows to a file and reads them back from a content URI, both as UTF-8. write sends each
 * row through writeRow, which quotes only the fields that need it and ends every row with CRLF.
 * read wraps the stream in a buffered reader for parse, which walks it one character at a time,
 * undoing that quoting and returning each non-blank line as a String array.
 */
package app.format;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * CSV files as RFC 4180 has them: comma separated, fields holding a comma, quote or line break
 * are quoted and inner quotes doubled, UTF-8. Exports start with a byte order mark so that
 * spreadsheet programs read the text as UTF-8; imports skip it.
 */
public final class CsvWriter {

    private CsvWriter() {
    }

    /** Writes the header row (when not null) and the data rows to the file at path. */
    public static void write(String path, String[] header, List<String[]> rows) throws IOException {
        // FileOutputStream replaces any file already at path, and try-with-resources closes the
        // writer even when a row throws.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
            w.write('\ufeff');
            if (header != null) {
                writeRow(w, header);
            }
            if (rows != null) {
                for (String[] row : rows) {
                    writeRow(w, row);
                }
            }
        }
    }

    private static void writeRow(Writer w, String[] row) throws IOException {
        // A null row is written as a bare CRLF, which parse later skips as a blank line.
        if (row == null) {
            row = new String[0];
        }
        for (int i = 0; i < row.length; i++) {
            if (i > 0) {
                w.write(',');
            }
            String v = row[i] == null ? "" : row[i];
            // Example: a"b,c is written as "a""b,c", while a field without these characters goes
            // out unquoted.
            if (v.indexOf(',') >= 0 || v.indexOf('"') >= 0 || v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0) {
                w.write('"');
                w.write(v.replace("\"", "\"\""));
                w.write('"');
            } else {
                w.write(v);
            }
        }
        w.write("\r\n");
    }

    /** Every row of the document, the header row included; blank lines are skipped. */
    public static List<String[]> read(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        // openInputStream can return null, and that case is reported as an IOException like the
        // other open failures.
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            return parse(r);
        }
    }

    public static List<String[]> readCsv(Context context, Uri uri) throws IOException {
        return read(context, uri);
    }

    static List<String[]> parse(BufferedReader r) throws IOException {
        List<String[]> rows = new ArrayList<>();
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        boolean first = true;
        boolean rowHasData = false;
        int c;
        while ((c = r.read()) != -1) {
            // Only the very first character is checked for the byte order mark.
            if (first) {
                first = false;
                if (c == '\ufeff') {
                    continue;
                }
            }
            if (quoted) {
                // Inside quotes, a quote peeks one character ahead: a second quote is a literal
                // quote, and anything else ends the quoted part, with reset pushing that character
                // back so the outer branches treat it as a comma or line end. Line breaks inside
                // quotes stay in the field.
                if (c == '"') {
                    r.mark(1);
                    int next = r.read();
                    if (next == '"') {
                        field.append('"');
                    } else {
                        quoted = false;
                        if (next != -1) {
                            r.reset();
                        }
                    }
                } else {
                    field.append((char) c);
                }
            } else if (c == '"') {
                quoted = true;
                // Marks the row as non-empty, so that a line holding only "" still yields one
                // empty field.
                rowHasData = true;
            } else if (c == ',') {
                fields.add(field.toString());
                field.setLength(0);
                rowHasData = true;
            } else if (c == '\n' || c == '\r') {
                // CRLF is consumed as one line end, and a lone CR also ends the line.
                if (c == '\r') {
                    r.mark(1);
                    if (r.read() != '\n') {
                        r.reset();
                    }
                }
                // A line with no comma, quote or text is dropped, while a line of just a comma
                // gives two empty fields.
                if (rowHasData || field.length() > 0) {
                    fields.add(field.toString());
                    rows.add(fields.toArray(new String[0]));
                }
                fields.clear();
                field.setLength(0);
                rowHasData = false;
            } else {
                field.append((char) c);
            }
        }
        // Flushes the last row when the input does not end with a line break.
        if (rowHasData || field.length() > 0) {
            fields.add(field.toString());
            rows.add(fields.toArray(new String[0]));
        }
        return rows;
    }
}

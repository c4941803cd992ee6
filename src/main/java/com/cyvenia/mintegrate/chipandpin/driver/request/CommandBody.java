/*
 * Holds a command body as three hex strings and joins them as length field, then prefix, then
 * suffix. build returns null when nothing would be emitted, and the length field and prefix are
 * emitted only when both are set.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

public class CommandBody {

    private String prefix;
    private String suffix;
    private String body;

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getBody() {
        return body;
    }

    public String build() {
        StringBuffer buffer = new StringBuffer();

        if (getBody() != null && getPrefix() != null) {
            buffer.append(getBody() + getPrefix());
        }

        if (getSuffix() != null) {
            buffer.append(getSuffix());
        }

        if (buffer.length() > 0) {
            return buffer.toString();
        } else {
            return null;
        }
    }

    /**
     * Counts characters, not bytes; a set prefix with an unset body throws a NullPointerException
     * here, so callers set both together.
     */
    public int getLength() {
        int length = 0;

        if (getPrefix() != null)
            length += getPrefix().length() + getBody().length();

        if (getSuffix() != null)
            length += getSuffix().length();

        return length;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setBody(String body) {
        this.body = body;
    }
}

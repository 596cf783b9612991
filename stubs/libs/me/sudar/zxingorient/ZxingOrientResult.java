package me.sudar.zxingorient;

/**
 * Stand-in for the ZxingOrient scan result (no registry serves it): the scanned text, or null
 * when nothing was read.
 */
public class ZxingOrientResult {

    private final String contents;

    ZxingOrientResult(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}

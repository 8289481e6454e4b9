/*
 * Holds a crash message and its time together with the file that stores them; deleteData removes
 * that file once the record is no longer needed.
 */
package com.melsaro.sdk.thirdParty.error;

import java.io.File;

/** A crash record kept on disk until it has been reported. */
public class CrashEntity {
    private final String msg;
    private final String time;
    private final File file;

    public CrashEntity(String msg, String time, File file) {
        this.msg = msg;
        this.time = time;
        this.file = file;
    }

    public String getMsg() {
        return msg;
    }

    public String getTime() {
        return time;
    }

    /** Removes the stored record. */
    public void deleteData() {
        // If the delete fails, the file is instead marked for deletion when the VM exits.
        if (file != null && file.exists() && !file.delete()) {
            file.deleteOnExit();
        }
    }
}

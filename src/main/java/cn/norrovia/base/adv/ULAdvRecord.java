/*
 * Formats ad record strings and writes them to the log through a lazily created shared instance.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.ULLog;

public class ULAdvRecord {
    private static final String TAG = "ULAdvRecord";
    private static ULAdvRecord instance;

    public static ULAdvRecord getInstance() {
        if (instance == null) {
            instance = new ULAdvRecord();
        }
        return instance;
    }

    //各段用 | 连接
    public String getRecordFormat(String... parts) {
        // Example: parts a and b give a|b.
        return String.join("|", parts);
    }

    public void upDateAdvRecord(String record) {
        ULLog.i(TAG, record);
    }
}

/*
 * Looks up the MAC address for an IP address by reading the kernel ARP table at /proc/net/arp line
 * by line. One process-wide instance is managed through explicit calls: createInst must run first
 * and only once, getInst asserts that an instance exists, and freeInstIf clears it. getMacByIp
 * feeds each data row to parseLine and returns the MAC of the first row whose IP text matches
 * exactly, or an empty string.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ArpTable {
    /**
     * One parsed ARP row. It is an inner, non-static class, so each item needs an enclosing
     * ArpTable, and only parseLine creates one.
     */
    public class ArpItem {
        String ip;
        String mac;

        private ArpItem() {
        }

        @Override
        public String toString() {
            return "[" + this.ip + ";" + this.mac + "]";
        }
    }

    private static final String ARP_PATH = "/proc/net/arp";
    /**
     * Null until createInst runs and again after freeInstIf.
     */
    private static ArpTable mInst = null;

    private void closeObj() {
    }

    public static void createInst() {
        // Calling createInst twice without freeInstIf in between fails this assertion.
        AssertEx.logic(mInst == null);
        mInst = new ArpTable();
    }

    public static void freeInstIf() {
        if (mInst != null) {
            ArpTable tmp = mInst;
            // The field is cleared before closeObj runs, so haveInst already reports false during
            // teardown.
            mInst = null;
            tmp.closeObj();
        }
    }

    public static ArpTable getInst() {
        AssertEx.logic(mInst != null);
        return mInst;
    }

    public static boolean haveInst() {
        return mInst != null;
    }

    private ArpTable() {
    }

    // Only lines with at least 6 columns are used: column 0 is the IP address, column 3 the MAC address.
    private ArpItem parseLine(String line) {
        ArpItem ret = null;
        String[] items = line.split("\\s+");
        if (items.length >= 6) {
            ret = new ArpItem();
            ret.ip = items[0];
            ret.mac = items[3];
        }
        return ret;
    }

    private String tag() {
        return LogEx.tag(this);
    }

    public String getMacByIp(String ip) {
        AssertEx.logic(StrUtil.isValidStr(ip));
        // Stays empty when no row matches or the file can't be read, so callers get "" rather than
        // null.
        String mac = "";
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(ARP_PATH));
            // skip the header line
            br.readLine();
            while (true) {
                String line = br.readLine();
                // The scan ends at the first line that StrUtil.isValidStr rejects.
                if (!StrUtil.isValidStr(line)) {
                    break;
                }
                ArpItem item = parseLine(line);
                if (item != null && item.ip.equals(ip)) {
                    mac = item.mac;
                }
                // Stops at the first matching row, so later duplicates for the same IP are
                // ignored.
                if (StrUtil.isValidStr(mac)) {
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            LogEx.e(tag(), e.toString());
        } catch (IOException e2) {
            LogEx.e(tag(), e2.toString());
        }
        // Runs after both catch blocks, so the reader is closed on success and after a logged read
        // error; a close failure is only logged.
        if (br != null) {
            try {
                br.close();
            } catch (IOException e3) {
                LogEx.e(tag(), "close failed: " + e3.toString());
            }
        }
        return mac;
    }
}

/*
 * Holds a block string with a retry counter that starts at zero, rises by one per
 * incrementRetryCount call and is never reset; toString prints both values.
 */
package app.model;

public class BlockData {

    private String block;
    private int retryCount;

    public BlockData(String block) {
        this.block = block;
        this.retryCount = 0;
    }

    public String getBlock() {
        return block;
    }

    public void incrementRetryCount() {
        retryCount++;
    }

    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public String toString() {
        return "BlockData{" +
                "block='" + block + '\'' +
                ", retryCount=" + retryCount +
                '}';
    }
}

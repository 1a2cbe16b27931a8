/*
 * Checks Result.isResponseOk: "200" and "1" pass, while another status or null fails.
 */
package com.hx.hxcloud.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The status check that every server reply passes through. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    private static Result<String> withStatus(String status) {
        // The constructor's values are kept, and only the status field is replaced afterwards.
        Result<String> result = new Result<>(200, 0, "", "data");
        result.status = status;
        return result;
    }

    @Test
    public void successIsStatus200Or1() {
        assertTrue(withStatus("200").isResponseOk());
        assertTrue(withStatus("1").isResponseOk());
    }

    @Test
    public void otherOrMissingStatusIsFailure() {
        assertFalse(withStatus("501").isResponseOk());
        assertFalse(withStatus(null).isResponseOk());
    }
}

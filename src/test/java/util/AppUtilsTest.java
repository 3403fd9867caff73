/*
 * Checks that readUrl returns empty text when nothing answers at the address.
 */
package util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppUtilsTest {

    @Test
    public void unreadablePageGivesEmptyText() {
        assertEquals("", AppUtils.readUrl("http://localhost:1/zalnetro_mirror_5.php"));
    }
}

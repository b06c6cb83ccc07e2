/*
 * Checks that Gson, given a full TypeToken, parses a paged JSON response into a PagedResult whose
 * list holds RechargeRecord or BookItem objects.
 */
package app.pay.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;

public class PagedResultTest {
    @Test
    public void pageParsesIntoTypedList() {
        String json = "{\"count\":2,\"list\":[{\"id\":\"a\",\"amount\":30,\"payPlat\":2,"
                + "\"payPlatDesc\":\"card\"},{\"id\":\"b\",\"amount\":5,\"createTime\":\"2024-01-02\"}]}";
        // The anonymous TypeToken subclass keeps the generic arguments. Without it, Gson would
        // fill list with plain maps instead of RechargeRecord objects.
        PagedResult<List<RechargeRecord>> page = new Gson().fromJson(json,
                new TypeToken<PagedResult<List<RechargeRecord>>>() { }.getType());
        assertEquals(2, page.count);
        assertEquals("a", page.list.get(0).id);
        assertEquals(30, page.list.get(0).amount);
        assertEquals("card", page.list.get(0).payPlatDesc);
        // The second record carries only id, amount and createTime, so missing fields such as
        // payPlatDesc keep their default values.
        assertEquals("2024-01-02", page.list.get(1).createTime);

        PagedResult<List<BookItem>> books = new Gson().fromJson(
                "{\"count\":1,\"list\":[{\"bookId\":7,\"isDel\":1}]}",
                new TypeToken<PagedResult<List<BookItem>>>() { }.getType());
        assertEquals(7, books.list.get(0).bookId);
        assertEquals(1, books.list.get(0).isDel);
    }
}

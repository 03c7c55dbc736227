/*
 * Checks GsonUtils reading the status_code, message and data envelope into BaseModel, for both a
 * single object and a list. The Prices type mixes boxed and primitive number fields so the tests
 * can show how strings, null, booleans and non-numbers are turned into numbers.
 */
package com.alvonix.net;

import com.alvonix.net.base.mvp.BaseModel;
import com.alvonix.net.gson.GsonUtils;
import com.ralsatix.seller.ShopTestCase;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GsonUtilsTest extends ShopTestCase {

    /**
     * Double and Long are boxed, while float and long are primitive. This lets the tests cover
     * null and quoted values on both kinds of field.
     */
    public static class Prices {
        Double price;
        float rate;
        Long total;
        long count;
    }

    @Test
    public void readsTheEnvelopeWithLenientNumbers() {
        BaseModel<Prices> model = GsonUtils.fromJsonObject(
                "{\"status_code\":0,\"message\":\"ok\",\"data\":{\"price\":\"12.5\",\"rate\":null,\"total\":true,\"count\":\"7\"}}",
                Prices.class);
        assertEquals(0, model.getStatus_code());
        assertEquals("ok", model.getMessage());
        assertEquals(12.5, model.getData().price, 0.0);
        assertEquals(0f, model.getData().rate, 0f);
        assertEquals(Long.valueOf(0), model.getData().total);
        assertEquals(7L, model.getData().count);
    }

    @Test
    public void notANumberReadsAsZero() {
        Prices prices = GsonUtils.fromJsonObject(
                "{\"status_code\":0,\"data\":{\"price\":\"abc\",\"rate\":\"2.5\",\"total\":\"1.5\",\"count\":3}}", Prices.class).getData();
        assertEquals(0.0, prices.price, 0.0);
        assertEquals(2.5f, prices.rate, 0f);
        assertEquals(Long.valueOf(0), prices.total);
        assertEquals(3L, prices.count);
    }

    @Test
    public void readsAListEnvelope() {
        BaseModel<List<Prices>> model = GsonUtils.fromJsonArray(
                "{\"status_code\":1,\"message\":\"x\",\"data\":[{\"price\":1},{\"price\":\"2\"}]}", Prices.class);
        assertEquals(1, model.getStatus_code());
        assertEquals(2, model.getData().size());
        assertEquals(2.0, model.getData().get(1).price, 0.0);
        assertNull(GsonUtils.fromJsonArray("{\"status_code\":0,\"data\":null}", Prices.class).getData());
    }
}

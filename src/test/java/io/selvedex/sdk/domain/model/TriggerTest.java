/*
 * Tests Trigger.matchesProperties, which checks a JSON object of properties against a JSON array
 * of rules. r builds one rule and m joins rules into the array given to a new Trigger. The cases
 * cover text operators, numeric operators and value types, rules on item lists, how rules combine,
 * and separately a map-backed data model and a property update batch.
 */
package io.selvedex.sdk.domain.model;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TriggerTest {
    /**
     * Emits relaxed JSON, with unquoted keys and single-quoted strings, which org.json accepts. v
     * is inserted raw, so callers pass already quoted, comma-separated items.
     */
    static String r(String p, String c, String t, String v) {
        return "{property:'" + p + "',condition:'" + c + "',value_type:'" + t + "',values:[" + v + "]}";
    }

    /**
     * A null props string passes a null JSONObject, and no rules give the array "[]".
     */
    static boolean m(String props, String... rules) throws Exception {
        return new Trigger("c", "t", "e", 1, "[" + String.join(",", rules) + "]", 0L)
                .matchesProperties(props == null ? null : new JSONObject(props));
    }

    @Test
    public void stringOperators() throws Exception {
        String p = "{s:'apple pie'}";
        // contains passes when any listed value is a substring, here 'pie'.
        assertTrue(m(p, r("s", "contains", "TEXT", "'x','pie'")));
        assertFalse(m(p, r("s", "contains", "TEXT", "'x'")));
        assertTrue(m(p, r("s", "notContains", "TEXT", "'x'")));
        assertFalse(m(p, r("s", "notContains", "TEXT", "'x','pie'")));
        assertTrue(m(p, r("s", "equal", "TEXT", "'x','apple pie'")));
        // equal compares case-sensitively.
        assertFalse(m(p, r("s", "equal", "TEXT", "'Apple pie'")));
        assertTrue(m(p, r("s", "notEqual", "TEXT", "'apple'")));
        assertFalse(m(p, r("s", "notEqual", "TEXT", "'x','apple pie'")));
        assertTrue(m(p, r("s", "startWith", "TEXT", "'x','app'")));
        assertFalse(m(p, r("s", "startWith", "TEXT", "'pie'")));
        // A property value with colons is compared by the segment after its first colon: 'abx:red'
        // matches 'red', 'a:b:c' matches 'b', and 'abc:' gives an empty segment that differs from
        // 'abc'.
        assertTrue(m("{s:'abx:red'}", r("s", "equal", "TEXT", "'red'")));
        assertTrue(m("{s:'a:b:c'}", r("s", "equal", "TEXT", "'b'")));
        assertTrue(m("{s:'abc:'}", r("s", "notEqual", "TEXT", "'abc'")));
    }

    @Test
    public void numericOperatorsAndTypes() throws Exception {
        // With n = 15, greater and less are strict. between needs exactly two values and excludes
        // both ends, so '15','16' fails. notBetween holds at or outside the bounds, but fails with
        // a single value. contains still works on a numeric type.
        String[][] cases = {{"greater", "'14'", "true"}, {"greater", "'15'", "false"},
                {"greaterThanEqual", "'15'", "true"}, {"greaterThanEqual", "'16'", "false"},
                {"less", "'16'", "true"}, {"less", "'15'", "false"},
                {"lessThanEqual", "'15'", "true"}, {"lessThanEqual", "'14'", "false"},
                {"between", "'14','16'", "true"}, {"between", "'15','16'", "false"},
                {"between", "'14','15'", "false"}, {"between", "'14'", "false"},
                {"between", "'14','16','17'", "false"}, {"notBetween", "'15','16'", "true"},
                {"notBetween", "'14','15'", "true"}, {"notBetween", "'14','16'", "false"},
                {"notBetween", "'15'", "false"}, {"contains", "'1'", "true"}};
        // Type names match regardless of case.
        for (String t : new String[]{"number", "LONG", "Double"}) {
            for (String[] c : cases) {
                assertEquals(t + c[0] + c[1], Boolean.parseBoolean(c[2]), m("{n:15}", r("n", c[0], t, c[1])));
            }
        }
        // A TEXT type makes the numeric operators fail.
        assertFalse(m("{n:15}", r("n", "greater", "TEXT", "'1'")));
        // LONG compares 3000000000, while NUMBER fails on it and on the fraction 1.5, as the next
        // asserts show.
        assertTrue(m("{n:3000000000}", r("n", "greater", "LONG", "'2999999999'")));
        assertFalse(m("{n:3000000000}", r("n", "greater", "NUMBER", "'4'")));
        assertTrue(m("{n:1.5}", r("n", "between", "DOUBLE", "'1.25','1.75'")));
        assertFalse(m("{n:1.5}", r("n", "less", "NUMBER", "'4'")));
        assertFalse(m("{n:'NaN'}", r("n", "notBetween", "DOUBLE", "'1','2'")));
        assertFalse(m("{n:15}", r("n", "less", "LONG", "'x'")));
    }

    @Test
    public void items() throws Exception {
        // Rules named abx:item_* look up that key in each entry of the abx:items array. Entries
        // without the key are skipped.
        String p = "{'abx:items':[{price:5},{price:15},{name:'x'},{color:'abx:red'}]}";
        // Positive operators pass when any item matches, here price 15 > 10.
        assertTrue(m(p, r("abx:item_price", "greater", "NUMBER", "'10'")));
        assertTrue(m(p, r("abx:item_price", "equal", "TEXT", "'5'")));
        // Negative operators fail when any item matches the positive form: price 5 equals '5', and
        // 15 contains '1'.
        assertFalse(m(p, r("abx:item_price", "notEqual", "TEXT", "'5'")));
        assertTrue(m(p, r("abx:item_price", "notEqual", "TEXT", "'7'")));
        assertFalse(m(p, r("abx:item_price", "notContains", "TEXT", "'1'")));
        assertFalse(m(p, r("abx:item_price", "notBetween", "NUMBER", "'1','10'")));
        assertTrue(m(p, r("abx:item_price", "notBetween", "NUMBER", "'1','4'")));
        assertTrue(m(p, r("abx:item_color", "equal", "TEXT", "'red'")));
        assertTrue(m("{'abx:items':[{color:':'}]}", r("abx:item_color", "notEqual", "TEXT", "'red'")));
        // No item has the key, so the rule fails, as it does for an empty item list.
        assertFalse(m(p, r("abx:item_size", "equal", "TEXT", "'5'")));
        assertFalse(m("{'abx:items':[]}", r("abx:item_price", "equal", "TEXT", "'5'")));
    }

    @Test
    public void ruleCombination() throws Exception {
        // Every rule must match: one failing rule makes the result false in either order.
        String p = "{s:'a',n:1}", ok = r("s", "equal", "TEXT", "'a'"), no = r("n", "equal", "TEXT", "'2'");
        assertTrue(m(p, ok, r("n", "equal", "TEXT", "'1'")));
        assertFalse(m(p, ok, no));
        assertFalse(m(p, no, ok));
        // These rules cannot be evaluated: an unknown condition, an absent property, a bad type,
        // an empty value and an empty object. Placed first, each leaves the result false, but
        // placed after a match it does not undo it.
        String[] skipped = {r("s", "unknown", "TEXT", "'a'"), r("x", "equal", "TEXT", "'a'"),
                r("s", "equal", "BAD", "'a'"), r("s", "equal", "TEXT", "''"), "{}"};
        for (String s : skipped) {
            assertFalse(s, m(p, s, ok));
            assertTrue(s, m(p, ok, s));
        }
        // An absent property or null properties fail a rule. No rules, or a rules string that is
        // not JSON, match even null or empty input.
        assertFalse(m("{}", ok));
        assertFalse(m(null, ok));
        assertTrue(m(null));
        assertTrue(new Trigger("c", "t", "e", 1, "not json", 0L).matchesProperties(new JSONObject()));
    }

    @Test
    public void modelJsonAndBatch() throws Exception {
        java.util.Map<String, Object> map = new java.util.HashMap<>();
        // getJson reflects entries put into the map after the model was built.
        IDataModel model = new MapDataModel("k", map);
        map.put("a", 1);
        assertEquals("{\"a\":1}", model.getJson().toString());
        map.put("b", "x");
        assertEquals("x", model.getJson().get("b"));
        PropertyUpdateBatch b = new PropertyUpdateBatch();
        // setProperty returns the same batch for chaining and accepts a null value. operations is
        // a FIFO queue that yields null once drained.
        assertSame(b, b.setProperty("k1", 1).setProperty("k2", null));
        PropertyUpdateBatch.PropertyUpdate u = b.operations.poll();
        assertEquals("k1" + PropertyUpdateBatch.UpdateType.SET + 1, u.key + u.type + u.value);
        assertEquals("k2", b.operations.poll().key);
        assertNull(b.operations.poll());
    }
}

/*
 * Holds one campaign trigger and decides whether an event's property object satisfies the
 * trigger's property conditions. The conditions arrive as JSON array text in the constructor.
 * matchesProperties walks each condition object and reads its property, condition, value_type and
 * values fields. It collects the event's value for that property, or each item's value when the
 * property names a field of the abx:items objects, then tests the values with matchesStrings or
 * matchesValue. The per-condition results are combined with AND.
 */
package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Trigger {
    /**
     * Field names read from each condition object in evtProperties; KEY_ITEM names the event
     * property holding an array of item objects.
     */
    private static final String KEY_EVT_PROPERTIES_PROPERTY = "property";
    private static final String KEY_EVT_PROPERTIES_CONDITION = "condition";
    private static final String KEY_EVT_PROPERTIES_VALUE_TYPE = "value_type";
    private static final String KEY_EVT_PROPERTIES_VALUES = "values";
    private static final String KEY_ITEM = "abx:items";
    /**
     * Only evtProperties is read by the matching methods; the other fields are carried for callers
     * and printed by toString.
     */
    public String campaignId;
    public String type;
    public String eventName;
    public int priority;
    /**
     * Parsed condition objects, or null when the constructor's text could not be parsed as a JSON
     * array.
     */
    public JSONArray evtProperties;
    public Long lastUpdatedTime;

    /**
     * evtPropertyLogicOperator is parsed as the JSON array text of the conditions; any parse
     * exception is caught, logged as a warning and leaves evtProperties null.
     */
    public Trigger(String campaignId, String type, String eventName, int priority, String evtPropertyLogicOperator, Long lastUpdatedTime) {
        this.campaignId = campaignId;
        this.type = type;
        this.eventName = eventName;
        this.priority = priority;
        try {
            this.evtProperties = new JSONArray(evtPropertyLogicOperator);
        } catch (Exception e) {
            AbxLog.w("evt_properties is null", true);
            this.evtProperties = null;
        }
        this.lastUpdatedTime = lastUpdatedTime;
    }

    /**
     * Checks event properties are matched to trigger conditions.
     *
     * @param properties Event properties from event
     * @return result of matching
     */
    public boolean matchesProperties(JSONObject properties) {
        // With no conditions the trigger matches any event, even one without properties.
        if (CommonUtils.isNullOrEmpty(evtProperties)) {
            return true;
        }

        // Conditions exist but the event has nothing to test against them, so the trigger cannot
        // match.
        if (CommonUtils.isNullOrEmpty(properties)) {
            return false;
        }

        // Accumulated AND of the condition results; it is seeded only when the condition at index
        // 0 reaches the end of the loop body, and conditions left by continue do not change it.
        boolean predicateRs = false;
        for (int propLogicOpInd = 0; propLogicOpInd < evtProperties.length(); propLogicOpInd++) {
            // optJSONObject yields null for an entry that is not an object.
            JSONObject propLogicOp = evtProperties.optJSONObject(propLogicOpInd);

            if (CommonUtils.isNullOrEmpty(propLogicOp)) {
                continue;
            }

            // optString returns an empty string for a missing field, so propKey is never null
            // here.
            String propKey = propLogicOp.optString(KEY_EVT_PROPERTIES_PROPERTY);
            // The property must be present in the event, either directly or, for item keys, inside
            // at least one abx:items object.
            if (!hasProperty(properties, propKey)) {
                continue;
            }

            ConditionOperator operator = null;
            // Operator names are matched case-sensitively against the enum constants, e.g.
            // greaterThanEqual; an unknown name makes valueOf throw and the condition is skipped.
            String condition = propLogicOp.optString(KEY_EVT_PROPERTIES_CONDITION);
            if (!CommonUtils.isNullOrEmpty(condition)) {
                try {
                    operator = ConditionOperator.valueOf(condition);
                } catch (Exception ignored) {
                }
            }
            if (CommonUtils.isNull(operator)) {
                continue;
            }

            ValueType valueType = null;
            // The value type is upper-cased first, so number and NUMBER both select NUMBER; it
            // must parse even for string operators, which never use it.
            String val_type = propLogicOp.optString(KEY_EVT_PROPERTIES_VALUE_TYPE);
            if (!CommonUtils.isNullOrEmpty(val_type)) {
                try{
                    valueType = ValueType.valueOf(val_type.toUpperCase());
                } catch (Exception ignored) {
                }
            }
            if (CommonUtils.isNull(valueType)) {
                continue;
            }

            List<String> valuesArr = new ArrayList<>();
            JSONArray values = new JSONArray();
            try {
                // optJSONArray gives null when values is absent or not an array.
                values = propLogicOp.optJSONArray(KEY_EVT_PROPERTIES_VALUES);
            } catch (Exception ignored) {
            }
            if (!CommonUtils.isNullOrEmpty(values)) {
                for (int valInd = 0; valInd < values.length(); valInd++) {
                    // optString turns non-string entries into text, so a numeric 10 becomes "10";
                    // empty entries are dropped.
                    if (!CommonUtils.isNullOrEmpty(values.optString(valInd))) {
                        valuesArr.add(values.optString(valInd));
                    }
                }
            }
            if (CommonUtils.isNullOrEmpty(valuesArr)) {
                continue;
            }

            List<String> propValues = new ArrayList<>();
            // Item keys collect one value per item object holding the stripped key, so one
            // condition can test several values; other keys yield at most one value.
            if (isItemKey(propKey)) {
                if (!properties.has(KEY_ITEM)) {
                    continue;
                }
                JSONArray items = new JSONArray();
                try {
                    items = properties.optJSONArray(KEY_ITEM);
                    if (CommonUtils.isNullOrEmpty(items)) {
                        continue;
                    }
                } catch (Exception e) {
                    AbxLog.w(e, true);
                }
                // For example abx:item_price becomes price.
                String itemKey = stripItemPrefix(propKey);
                for (int itemsInd = 0; itemsInd < items.length(); itemsInd++) {
                    JSONObject propData = items.optJSONObject(itemsInd);
                    if (CommonUtils.isNullOrEmpty(propData)) {
                        continue;
                    }
                    if (!propData.has(itemKey)) {
                        continue;
                    }
                    String value = propData.optString(itemKey);
                    if (CommonUtils.isNullOrEmpty(value)) {
                        continue;
                    }
                    // Only the segment after the first colon is compared, up to any second colon.
                    // "abx:red" becomes "red", "a:b:c" becomes "b", and "abc:" becomes "".
                    if (value.contains(":")) {
                        String[] split = value.split(":", -1);
                        value = split[1];
                    }
                    propValues.add(value);
                }
            } else {
                if (!properties.has(propKey)) {
                    continue;
                }
                String value = properties.optString(propKey);
                if (CommonUtils.isNullOrEmpty(value)) {
                    continue;
                }
                if (value.contains(":")) {
                    String[] split = value.split(":", -1);
                    value = split[1];
                }
                propValues.add(value);
            }

            if (CommonUtils.isNullOrEmpty(propValues)) {
                continue;
            }

            // Result for this condition across all collected values; it starts false, so a
            // condition whose values are never evaluated counts as not matched.
            boolean isMatchRules = false;
            for (int propValInd = 0; propValInd < propValues.size(); propValInd++) {
                String propVal = propValues.get(propValInd);
                // String operators are decided entirely in this branch: every path ends in
                // continue or break, so they never reach matchesValue.
                if (isStringOperator(operator)) {
                    // notContains and notEqual must hold for every value: the first value sets the
                    // result and each later one is ANDed in, e.g. notEqual with red over item
                    // colors red and blue gives false.
                    if (isNegatedStringOp(operator)) {
                        if (propValInd == 0) {
                            isMatchRules = matchesStrings(operator, valuesArr, propVal);
                        } else {
                            isMatchRules = isMatchRules && matchesStrings(operator, valuesArr, propVal);
                        }
                        continue;
                    } else {
                        // contains, equal and startWith need only one matching value; the loop
                        // stops at the first match.
                        isMatchRules = matchesStrings(operator, valuesArr, propVal);
                        if (!isMatchRules) {
                            continue;
                        }
                        break;
                    }
                }
                if (isRangeOperator(operator)) {
                    // between and notBetween need exactly a lower and an upper bound; otherwise
                    // this value is left unevaluated.
                    if (valuesArr.size() != 2) {
                        continue;
                    }
                }
                // Like the negated string operators, notBetween must hold for every value, while
                // the other numeric operators stop at the first value that matches.
                if (isNotBetween(operator)) {
                    if (propValInd == 0) {
                        isMatchRules = matchesValue(operator, valuesArr, propVal, valueType);
                    } else {
                        isMatchRules &= matchesValue(operator, valuesArr, propVal, valueType);
                    }
                } else {
                    isMatchRules = matchesValue(operator, valuesArr, propVal, valueType);
                    if (!isMatchRules) {
                        continue;
                    }
                    break;
                }
            }
            // Conditions are joined with AND, so one failing condition makes the whole trigger
            // fail.
            if (propLogicOpInd == 0) {
                predicateRs = isMatchRules;
            } else {
                predicateRs = predicateRs && isMatchRules;
            }
        }
        return predicateRs;
    }

    public final boolean isNotBetween(ConditionOperator operator) {
        return operator == ConditionOperator.notBetween;
    }

    public final boolean isNegatedStringOp(ConditionOperator operator) {
        return operator == ConditionOperator.notContains || operator == ConditionOperator.notEqual;
    }

    public final boolean isRangeOperator(ConditionOperator operator) {
        return operator == ConditionOperator.between || operator == ConditionOperator.notBetween;
    }

    /**
     * Mirrors the lookup in matchesProperties without reading values: an item key counts as
     * present when any abx:items object contains the stripped key, even if its value is empty.
     */
    public final boolean hasProperty(JSONObject properties, String key) {
        if (isItemKey(key)) {
            if (!properties.has(KEY_ITEM)) {
                return false;
            }
            String itemKey = stripItemPrefix(key);
            JSONArray items = new JSONArray();
            try {
                // optJSONArray returns null when abx:items is not an array.
                items = properties.optJSONArray(KEY_ITEM);
            } catch (Exception e) {
                AbxLog.w(e, true);
            }
            if (CommonUtils.isNullOrEmpty(items)) {
                return false;
            }
            for (int valInd = 0; valInd < items.length(); valInd++) {
                JSONObject propData = items.optJSONObject(valInd);
                if (CommonUtils.isNullOrEmpty(propData)) {
                    continue;
                }
                if (!propData.has(itemKey)) {
                    continue;
                }
                return true;
            }
            return false;
        } else {
            if (properties.has(key)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public final boolean isItemKey(String key) {
        // The prefix abx:item_ is nine characters long, which stripItemPrefix relies on.
        if (key.startsWith("abx:item_")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Drops the first nine characters without checking what they are; callers here use it only
     * after isItemKey. Keys shorter than nine characters come back unchanged.
     */
    public final String stripItemPrefix(String key) {
        if (CommonUtils.isNullOrEmpty(key)) {
            return key;
        }
        if (key.length() < 9) {
            return key;
        }
        return key.substring(9, key.length());
    }

    /**
     * Each case tests data against every condition value: contains, equal and startWith return
     * true on the first hit, while notContains and notEqual return false on the first hit. For
     * example contains with sale on summer_sale is true. Any other operator yields false.
     */
    public final boolean matchesStrings(ConditionOperator operator, List<String> condition, String data) {
        switch (operator) {
            case contains:
                for (String item : condition) {
                    if (data.contains(item)) {
                        return true;
                    }
                }
                return false;
            case notContains:
                for (String item : condition) {
                    if (data.contains(item)) {
                        return false;
                    }
                }
                return true;
            case equal:
                for (String item : condition) {
                    if (data.equals(item)) {
                        return true;
                    }
                }
                return false;
            case notEqual:
                for (String item : condition) {
                    if (data.equals(item)) {
                        return false;
                    }
                }
                return true;
            case startWith:
                for (String item : condition) {
                    if (data.startsWith(item)) {
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Selects the five operators handled by matchesStrings; every other operator is numeric and
     * goes to matchesValue.
     */
    public final boolean isStringOperator(ConditionOperator operator) {
        boolean isContainsStrings;
        switch (operator) {
            case startWith:
            case notEqual:
            case equal:
            case notContains:
            case contains:
                isContainsStrings = true;
                break;
            default:
                isContainsStrings = false;
        }

        return isContainsStrings;
    }

    /**
     * Parses the event value and condition.get(0) as the number type chosen by valueType, then
     * compares; TEXT, BOOLEAN, DATETIME and ENUM fall to the default and always give false.
     */
    public final boolean matchesValue(ConditionOperator operator, List<String> condition, String data, ValueType valueType) {
        try {
            switch (valueType) {
                case NUMBER: {
                    // Integer.parseInt rejects decimals such as 1.5 and values outside the int
                    // range, so such data ends in the NumberFormatException handler and gives
                    // false; DOUBLE accepts decimals and LONG accepts the wider range.
                    Integer cleanData = Integer.parseInt(data);
                    Integer cleanCond = Integer.parseInt(condition.get(0));
                    switch (operator) {
                        case greater:
                            if (cleanData.intValue() > cleanCond.intValue()) {
                                return true;
                            }
                            break;
                        case greaterThanEqual:
                            if (cleanData.intValue() >= cleanCond.intValue()) {
                                return true;
                            }
                            break;
                        case lessThanEqual:
                            if (cleanData.intValue() <= cleanCond.intValue()) {
                                return true;
                            }
                            break;
                        case less:
                            if (cleanData.intValue() < cleanCond.intValue()) {
                                return true;
                            }
                            break;
                        // between excludes both bounds: with values 10 and 20, data 10 and 20 fail
                        // and 15 passes.
                        case between: {
                            // matchesProperties only passes range operators with exactly two
                            // values, so index 1 exists.
                            Integer cleanCond1 = Integer.parseInt(condition.get(1));
                            if (cleanData.intValue() > cleanCond.intValue()) {
                                if (cleanData.intValue() < cleanCond1.intValue()) {
                                    return true;
                                }
                            }
                            break;
                        }
                        // notBetween is the complement of between for integers, so it includes
                        // both bounds: data 10 with values 10 and 20 is true.
                        case notBetween:
                            Integer cleanCond1 = Integer.parseInt(condition.get(1));
                            if (cleanData.intValue() <= cleanCond.intValue()) {
                                return true;
                            }
                            if (cleanData.intValue() >= cleanCond1.intValue()) {
                                return true;
                            }
                            break;
                        default:
                            break;
                    }

                    // Any comparison that does not return true, and any operator without a case,
                    // falls through to false.
                    return false;
                }
                // Same comparisons as NUMBER, using long values.
                case LONG: {
                    Long cleanData = Long.parseLong(data);
                    Long cleanCond = Long.parseLong(condition.get(0));
                    switch (operator) {
                        case greater:
                            if (cleanData.longValue() > cleanCond.longValue()) {
                                return true;
                            }
                            break;
                        case greaterThanEqual:
                            if (cleanData.longValue() >= cleanCond.longValue()) {
                                return true;
                            }
                            break;
                        case lessThanEqual:
                            if (cleanData.longValue() <= cleanCond.longValue()) {
                                return true;
                            }
                            break;
                        case less:
                            if (cleanData.longValue() < cleanCond.longValue()) {
                                return true;
                            }
                            break;
                        case between: {
                            Long cleanCond1 = Long.parseLong(condition.get(1));
                            if (cleanData.longValue() > cleanCond.longValue()) {
                                if (cleanData.longValue() < cleanCond1.longValue()) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case notBetween:
                            Long cleanCond1 = Long.parseLong(condition.get(1));
                            if (cleanData.longValue() <= cleanCond.longValue()) {
                                return true;
                            }
                            if (cleanData.longValue() >= cleanCond1.longValue()) {
                                return true;
                            }
                            break;
                        default:
                            break;
                    }

                    return false;
                }
                // Same comparisons using double values, so decimal data such as 2.5 can be
                // compared.
                case DOUBLE: {
                    Double cleanData = Double.parseDouble(data);
                    Double cleanCond = Double.parseDouble(condition.get(0));
                    switch (operator) {
                        case greater:
                            if (cleanData > cleanCond) {
                                return true;
                            }
                            break;
                        case greaterThanEqual:
                            if (cleanData >= cleanCond) {
                                return true;
                            }
                            break;
                        case lessThanEqual:
                            if (cleanData <= cleanCond) {
                                return true;
                            }
                            break;
                        case less:
                            if (cleanData < cleanCond) {
                                return true;
                            }
                            break;
                        case between: {
                            Double cleanCond1 = Double.parseDouble(condition.get(1));
                            if (cleanData > cleanCond) {
                                if (cleanData < cleanCond1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case notBetween:
                            Double cleanCond1 = Double.parseDouble(condition.get(1));
                            if (cleanData <= cleanCond) {
                                return true;
                            }
                            if (cleanData >= cleanCond1) {
                                return true;
                            }
                            break;
                        default:
                            break;
                    }

                    return false;
                }
                default:
                    return false;
            }
        } catch (NumberFormatException e) {
            AbxLog.w(e, true);
            return false;
        }
    }

    @Override
    public String toString() {
        return "Triggers" +
                "{" +
                "CampaignId='" + campaignId + '\'' +
                ", Type='" + type + '\'' +
                ", EventName='" + eventName + '\'' +
                ", Priority=" + priority +
                ", evt_properties=" + evtProperties +
                ", LastUpdatedTime=" + lastUpdatedTime +
                '}';
    }

    /**
     * Constant names are the exact strings expected in a condition's condition field, compared
     * case-sensitively.
     */
    public enum ConditionOperator {
        greater,
        greaterThanEqual,
        less,
        lessThanEqual,
        between,
        contains,
        notContains,
        notEqual,
        equal,
        startWith,
        notBetween,
    }

    /**
     * Names are matched after upper-casing the value_type field; only NUMBER, LONG and DOUBLE have
     * comparisons in matchesValue.
     */
    public enum ValueType {
        TEXT,
        NUMBER,
        BOOLEAN,
        DATETIME,
        ENUM,
        LONG,
        DOUBLE,
    }
}

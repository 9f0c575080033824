/*
 * Keeps a string-to-string map that can be parsed from, and written back to, a
 * "key=value,key=value" text form, and offers typed getters that fall back to a default. Text
 * enters through parseParam, which splits on commas and on the first '='. Single entries go
 * through putParam, which drops empty keys and empty values. toString and toStringAnd both call
 * trimParam first, which rewrites the stored values in place, so rendering changes the map.
 * getHash hands out the live map itself, not a copy.
 */
package com.iflytek.collector.common.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * map的辅助类
 * 可将string型的map数据转为map，也可将map转为string。
 */
public class HashParam {
    /**
     * Entries added through putParam or the Map constructor are never empty, but parseParam can
     * store an empty value: "a=" stores a -> "".
     */
    private HashMap<String, String> kparam = new HashMap<>();

    public HashParam() {
    }

    /**
     * 初始化，忽略空键或空值
     */
    public HashParam(Map<String, String> map) {
        for (Map.Entry<String, String> en : map.entrySet()) {
            // The passed map itself must be non-null; entries with a null or empty key or value
            // are skipped.
            if (en != null && !TextUtils.isEmpty(en.getKey()) && !TextUtils.isEmpty(en.getValue())) {
                kparam.put(en.getKey(), en.getValue());
            }
        }
    }

    /**
     * 初始化
     */
    public HashParam(String param, String[][] replaceKey) {
        // The parse must come before the renaming: param "a=1" with replaceKey {{"a","b","c"}}
        // leaves b=1 and c=1, and a is removed.
        initWithParam(param);
        replaceKey(replaceKey);
    }

    /**
     * 清空
     */
    public void clear() {
        kparam.clear();
    }

    /**
     * 获取key对应的值，为boolean
     *
     * @param key          键
     * @param defaultValue 键不存在或类型不符时的返回值
     * @return 对应键的 boolean 类型的值，如果没有找到对应的值则返回默认值
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        if (!kparam.containsKey(key)) {
            return defaultValue;
        }
        String value = kparam.get(key);

        // Only the exact strings "true"/"1" and "false"/"0" are recognised, so "TRUE" or "yes"
        // yields defaultValue.
        if (value.equals("true") || value.equals("1")) {
            return true;
        }

        if (value.equals("false") || value.equals("0")) {
            return false;
        }

        return defaultValue;
    }

    /**
     * 返回内部的HashMap，便于遍历。
     */
    public HashMap<String, String> getHash() {
        return kparam;
    }

    public int getInt(String key, int defaultValue) {
        if (!kparam.containsKey(key)) {
            return defaultValue;
        }
        String value = kparam.get(key);
        try {
            // On a parse failure defaultValue keeps the caller's value: "12" gives 12, but "1.5"
            // or " 12" gives the default.
            defaultValue = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * 获取key对应的值，为String
     *
     * @param key          键
     * @param defaultValue 键不存在时的返回值
     * @return 对应键的String类型的值，如果没有找到对应的值则返回默认值
     */
    public String getString(String key, String defaultValue) {
        if (!kparam.containsKey(key)) {
            return defaultValue;
        }
        return kparam.get(key);
    }

    /**
     * 获取key对应的值，为String
     */
    public String getString(String key) {
        if (!kparam.containsKey(key)) {
            return null;
        }
        return kparam.get(key);
    }

    public boolean hasKey(String key) {
        return kparam.containsKey(key);
    }

    /**
     * 克隆，但深度为一层的，里面对象还是引用！
     */
    @Override
    public HashParam clone() {
        // Entries are copied through putParam, so an empty value stored by parseParam is left out
        // of the clone.
        HashParam p = new HashParam();
        for (Map.Entry<String, String> en : kparam.entrySet()) {
            p.putParam(en.getKey(), en.getValue());
        }
        return p;
    }

    public void initWithParam(String param) {
        // Clearing first makes this a replace, while parseParam alone merges into the existing
        // entries.
        kparam.clear();
        parseParam(param);
    }

    /**
     * 解析param放入hashmap中
     * 格式：key=value,key1=value
     */
    public void parseParam(String param) {
        if (!TextUtils.isEmpty(param)) {
            // There is no escaping, so a comma inside a value splits the pair. A segment with no
            // '=' or a leading '=' is skipped, "k=a=b" stores k -> "a=b", and a repeated key keeps
            // its last value.
            String[] kvs = param.split(",");
            for (String kv : kvs) {
                int index = kv.indexOf("=");
                if (index > 0 && index < kv.length()) {
                    kparam.put(kv.substring(0, index), kv.substring(index + 1));
                }
            }
        }
    }

    /**
     * 将HashParam p 里的结果合并
     */
    public void putHash(HashParam p) {
        if (p == null) {
            return;
        }
        // putAll overwrites keys that already exist and, unlike putParam, does not filter out
        // empty values.
        kparam.putAll(p.getHash());
    }

    /**
     * 将另一个HashParam p 里的key和value取出来并放入本对象
     */
    public void putParam(HashParam p, String key) {
        if (p == null) {
            return;
        }
        // A key missing from p gives null, which putParam ignores, so nothing is added.
        putParam(key, p.getString(key));
    }

    /**
     * 添加新参数，并重写覆盖原来已存在的值。
     */
    public void putParam(String key, String value) {
        putParam(key, value, true);
    }

    /**
     * 追加一个新的参数
     *
     * @param key
     * @param value
     * @param isReWrite true覆盖，false不覆盖已存在的key
     */
    public void putParam(String key, String value, boolean isReWrite) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        // With isReWrite false, an existing value is kept and the new one is discarded.
        if (!isReWrite && kparam.containsKey(key)) {
            return;
        }
        kparam.put(key, value);
    }

    /**
     * 删除key的参数
     */
    public Boolean removeParam(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (!kparam.containsKey(key)) {
            return false;
        }
        kparam.remove(key);
        return true;
    }

    /**
     * 将第一个key的值转移到其后的各个key上
     */
    public void replaceKey(String[][] replace) {
        if (replace == null) {
            return;
        }
        for (int i = 0; i < replace.length; i++) {
            String[] rs = replace[i];
            // Each row needs at least one element. Rows run in order, so a later row sees the
            // renames of earlier ones, and a row holding only its source key simply deletes that
            // key.
            if (kparam.containsKey(rs[0])) { //包含
                String value = kparam.get(rs[0]);
                kparam.remove(rs[0]);
                for (int j = 1; j < rs.length; j++) {
                    kparam.put(rs[j], value);
                }
            }
        }
    }

    /**
     * 将key=value,key1=value14 组成字符串返回
     */
    @Override
    public String toString() {
        // The stored values themselves are rewritten here, not only the returned text.
        trimParam();
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> en : kparam.entrySet()) {
            sb.append(en.getKey());
            sb.append("=");
            sb.append(en.getValue());
            sb.append(",");
        }
        // Removes the trailing separator; an empty map yields "".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 将key=value&key1=value14 组成字符串返回
     */
    public String toStringAnd() {
        trimParam();
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> en : kparam.entrySet()) {
            sb.append(en.getKey());
            sb.append("=");
            sb.append(en.getValue());
            sb.append("&");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 将逗号、换行和空格替换为|，并将值截断为最多124个字符
     */
    public void trimParam() {
        for (Map.Entry<String, String> en : kparam.entrySet()) {
            // Commas, newlines and spaces become '|' so a value cannot break the comma format: "a
            // b,c" becomes "a|b|c". Values are then cut to their first 124 characters.
            String v = en.getValue().replaceAll("[,\n ]", "|");
            if (v.length() > 124) {
                v = v.substring(0, 124);
            }
            en.setValue(v);
        }
    }
}

package app.jsbridge;

/**
 * JS 调用 Java 的回调接口
 *
 * @see JsHandler
 */
public interface JsCallback {

    /**
     * JS 调用 Java（{@link JsHandler#JSCall} 触发）
     *
     * @param action 方法名称
     * @param data   JSON 字符串数据
     */
    void onCall(String action, String data);

    /**
     * {@link JsHandler#JSCallGW} 未取到返回值时触发
     *
     * @param type   请求类型（7000：查询 Token / 7001：刷新 Token）
     * @param action JS 指定的操作名称
     */
    default void onTagResult(int type, String action) {
    }
}

/*
 * Records one channel reply: success sets ok and value, while error sets code and message, leaves
 * ok false and ignores details.
 */
package app.lorraren.lorraren;

import unnamed.ResultCallback;

// Keeps the reply of one channel call.
final class Reply implements ResultCallback {
    boolean ok;
    Object value;
    String code;
    String message;

    @Override
    public void success(Object result) {
        ok = true;
        value = result;
    }

    @Override
    public void error(String code, String message, Object details) {
        this.code = code;
        this.message = message;
    }
}

/*
 * The page side of the app's JS bridge. BridgeWebView injects this file (BridgeUtil.webViewLoadLocalJs)
 * as one javascript: URL, more than once per page, with its lines joined and its whole-line
 * double-slash comments dropped: so every statement ends with a semicolon, comments are block
 * comments, and a second run leaves the first one's bridge in place.
 *
 * A page calls MisBridge.call(target, action, data, success, fail). The call goes to the app as
 * meishi://android/_fetchQueue/<JSON {target, action, data, identifier}, URI-encoded>, which
 * BridgeWebViewClient catches and BridgeUtil.getDataFromReturnUrl parses; the plugin routed at
 * meishi://target/action answers with window.Callback(identifier, 'success' | 'fail', json), which
 * hands the parsed answer to success or fail once.
 */
(function () {
    if (window.MisBridge) {
        return;
    }
    var callbacks = {};
    var count = 0;

    function send(message) {
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        frame.src = 'meishi://android/_fetchQueue/' + encodeURIComponent(JSON.stringify(message));
        (document.body || document.documentElement).appendChild(frame);
        setTimeout(function () {
            if (frame.parentNode) {
                frame.parentNode.removeChild(frame);
            }
        }, 500);
    }

    function call(target, action, data, success, fail) {
        count += 1;
        var identifier = 'mis_' + count + '_' + new Date().getTime();
        callbacks[identifier] = {success: success, fail: fail};
        send({target: target, action: action, data: data == null ? {} : data, identifier: identifier});
        return identifier;
    }

    window.Callback = function (identifier, status, data) {
        var callback = callbacks[identifier];
        if (!callback) {
            return;
        }
        delete callbacks[identifier];
        var result = data;
        try {
            result = data ? JSON.parse(data) : {};
        } catch (e) {
            result = data;
        }
        var handler = status === 'success' ? callback.success : callback.fail;
        if (typeof handler === 'function') {
            handler(result);
        }
    };

    window.MisBridge = {call: call};

    var ready = document.createEvent('Event');
    ready.initEvent('MisBridgeReady', false, false);
    document.dispatchEvent(ready);
})();

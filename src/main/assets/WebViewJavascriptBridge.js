(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }

    var SEPARATOR = '__WVJB_MESSAGE_SEPERATOR__';
    var QUEUE_URL = 'wvjbscheme://__WVJB_QUEUE_MESSAGE__';

    var sendQueue = [];
    var messageHandlers = {};
    var responseCallbacks = {};
    var defaultHandler = null;
    var uniqueId = 1;
    var flushFrame = null;

    function init(handler) {
        defaultHandler = handler;
    }

    function send(data, responseCallback) {
        doSend({data: data}, responseCallback);
    }

    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    function callHandler(handlerName, data, responseCallback) {
        doSend({handlerName: handlerName, data: data}, responseCallback);
    }

    function doSend(message, responseCallback) {
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        sendQueue.push(message);
        flush();
    }

    // 通知客户端来取消息：客户端拦截这个地址后调用 _fetchQueue
    function flush() {
        if (!flushFrame) {
            flushFrame = document.createElement('iframe');
            flushFrame.style.display = 'none';
            document.documentElement.appendChild(flushFrame);
        }
        flushFrame.src = QUEUE_URL;
    }

    function fetchQueue() {
        if (sendQueue.length === 0) {
            return '';
        }
        var parts = [];
        for (var i = 0; i < sendQueue.length; i++) {
            parts.push(JSON.stringify(sendQueue[i]));
        }
        sendQueue = [];
        var messages = parts.join(SEPARATOR);
        if (window.wvJSBridgeObject && window.wvJSBridgeObject.javaScriptMessageBridge) {
            window.wvJSBridgeObject.javaScriptMessageBridge(messages);
        }
        return messages;
    }

    function dispatchFromNative(messageJSON) {
        setTimeout(function () {
            var message = typeof messageJSON === 'string' ? JSON.parse(messageJSON) : messageJSON;
            var responseCallback;
            if (message.responseId) {
                responseCallback = responseCallbacks[message.responseId];
                if (!responseCallback) {
                    return;
                }
                delete responseCallbacks[message.responseId];
                responseCallback(message.responseData);
                return;
            }
            if (message.callbackId) {
                var callbackResponseId = message.callbackId;
                responseCallback = function (responseData) {
                    doSend({responseId: callbackResponseId, responseData: responseData});
                };
            }
            var handler = message.handlerName ? messageHandlers[message.handlerName] : defaultHandler;
            if (!handler) {
                if (window.wvJSBridgeObject && window.wvJSBridgeObject.onJsHandlerNotFound) {
                    window.wvJSBridgeObject.onJsHandlerNotFound(message.callbackId || '', message.handlerName || '');
                }
                return;
            }
            try {
                handler(message.data, responseCallback);
            } catch (e) {
                if (window.console && console.log) {
                    console.log('WebViewJavascriptBridge: handler threw', e);
                }
            }
        });
    }

    function handleMessageFromNative(messageJSON) {
        dispatchFromNative(messageJSON);
    }

    window.WebViewJavascriptBridge = {
        init: init,
        send: send,
        registerHandler: registerHandler,
        callHandler: callHandler,
        _fetchQueue: fetchQueue,
        _handleMessageFromNative: handleMessageFromNative,
        handleMessageFromNative: handleMessageFromNative
    };

    // 客户端通过 dispatchMsgToJs('...') 把消息交给页面
    window.dispatchMsgToJs = function (messageJSON) {
        handleMessageFromNative(messageJSON);
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();

/*
 * Logs what a WebView page prints to its console, its JavaScript dialogs and its title changes,
 * and forwards console messages to an optional listener. Each console message is logged with a
 * level name plus its line and source before it is handed to the listener set through
 * setConsoleListener. JavaScript alerts are answered with confirm, while confirms and prompts are
 * cancelled, so a page never waits on a shown dialog.
 */
package app.webview;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import logging.Logger2;

public class BaseWebChromeClient extends WebChromeClient {

    public static final ChromeClientCompanion companion = new ChromeClientCompanion(null);
    public ConsoleMessageListener consoleListener;

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // A null message is still reported as handled and nothing is logged.
        if (consoleMessage == null) {
            return true;
        }
        ConsoleMessage.MessageLevel level = consoleMessage.messageLevel();
        String levelName = "UNKNOWN";
        if (level != null) {
            switch (level) {
                case ERROR:
                    levelName = "ERROR";
                    break;
                case WARNING:
                    levelName = "WARNING";
                    break;
                case LOG:
                    levelName = "LOG";
                    break;
                case DEBUG:
                    levelName = "DEBUG";
                    break;
                case TIP:
                    levelName = "TIP";
                    break;
            }
        }
        String message = consoleMessage.message();
        Logger2.info("BaseWebChromeClient", "[" + levelName + "] " + message + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
        
        ConsoleMessageListener listener = consoleListener;
        if (listener != null) {
            listener.onConsoleMessage2(consoleMessage);
        }
        // Returning true tells the WebView the message was handled by the client.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Logger2.info("BaseWebChromeClient", "onJsAlert: " + message);
        if (result != null) {
            // Confirming answers the page's alert at once, so its script continues as if OK were
            // pressed.
            result.confirm();
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        Logger2.info("BaseWebChromeClient", "onJsConfirm: " + message);
        if (result != null) {
            // Cancelling makes the page's confirm() return false without any dialog.
            result.cancel();
        }
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Logger2.info("BaseWebChromeClient", "onJsPrompt: " + message);
        if (result != null) {
            // Cancelling makes the page's prompt() return null; defaultValue is ignored.
            result.cancel();
        }
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        Logger2.info("BaseWebChromeClient", "onReceivedTitle: " + title);
    }
    
    /**
     * Replaces any earlier listener; passing null stops console forwarding.
     */
    public final void setConsoleListener(ConsoleMessageListener listener) {
        this.consoleListener = listener;
    }

    public interface ConsoleMessageListener {
        void onConsoleMessage2(ConsoleMessage consoleMessage);
    }

    public static final class ChromeClientCompanion {
        public ChromeClientCompanion() {}
        public ChromeClientCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}

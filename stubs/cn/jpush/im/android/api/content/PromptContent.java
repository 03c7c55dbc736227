// Stand-in for the JMessage IM SDK (cn.jpush.im, a service that can't be had here): in-process, written from this app's callers.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

/** What a retracted message shows instead of its content. */
public class PromptContent extends MessageContent {
    private final String promptText;

    public PromptContent(String promptText) {
        this.promptText = promptText;
    }

    public String getPromptText() {
        return promptText;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.prompt;
    }
}

/*
 * Writes a sticker load error message to the log under the online sticker tag.
 */
package app.feed;

import logging.Logger;

import task.Task;

class LogErrorTask extends Task {

    final StickerLoadCallback callback;
    final String message;

    LogErrorTask(StickerLoadCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        Logger.info("Main.Sticker.Online", message);
    }
}

/*
 * Combines four contracts into the single type that every share target returns.
 */
package share

import action.ShareAction
import launch.ShareLauncher
import sticker.contract.KeyedItem
import sticker.contract.StickerChangeListener

interface ShareChannel : StickerChangeListener, ShareLauncher, ShareAction, KeyedItem

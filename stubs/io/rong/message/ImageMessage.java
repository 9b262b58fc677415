/* Stand-in for the Rong Cloud IM SDK (not served by any registry): an image message content (only its type is used). */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
}

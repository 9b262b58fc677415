/* Stand-in for the Rong Cloud IM SDK (not served by any registry): a public service account (only its type is used). */
package io.rong.imlib.model;

public class PublicServiceProfile {
}

/*
 * Makes the asr package's Timber tag logger available in the voice package under the same name.
 */
package gsdk.impl.voice.DEFAULT;

public class TagLogger extends gsdk.impl.asr.DEFAULT.TagLogger {
}

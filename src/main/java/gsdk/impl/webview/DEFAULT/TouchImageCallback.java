/*
 * An empty interface: implementing it requires no methods.
 */
package gsdk.impl.webview.DEFAULT;

public interface TouchImageCallback {
}

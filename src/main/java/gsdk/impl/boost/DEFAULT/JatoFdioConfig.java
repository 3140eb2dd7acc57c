/*
 * Holds a single string constant used as a tag.
 */
package gsdk.impl.boost.DEFAULT;

class JatoFdioConfig {
  public static final String fdioTag = "jato_fdio";
}

/* Stand-in for org.jargp (JArgp, not served by any registry): only the members this project calls. */
package org.jargp;

/**
 * Applies command line flags to the fields of a target object.
 */
public final class ArgumentProcessor {

    private ArgumentProcessor() {
    }

    /**
     * Processes the leading flag arguments. Each argument starting with '-' holds one or more flag letters
     * ("-e -x" or "-ex"); a value flag takes the rest of its argument if any ("-ifolder"), else the next
     * argument ("-i folder"). Processing stops at the first argument that does not start with '-' or at "--".
     *
     * @return the index of the first argument not processed
     * @throws IllegalArgumentException for an unknown flag or a value flag with no value
     */
    public static int processArgs(String[] args, ParameterDef[] defs, Object target) {
        int index = 0;
        while (index < args.length) {
            final String arg = args[index];
            if (!arg.startsWith("-") || arg.length() < 2) {
                break;
            }
            index++;
            if ("--".equals(arg)) {
                break;
            }
            for (int pos = 1; pos < arg.length(); pos++) {
                final ParameterDef def = find(defs, arg.charAt(pos));
                if (!def.takesValue()) {
                    def.apply(target, null);
                    continue;
                }
                if (pos + 1 < arg.length()) {
                    def.apply(target, arg.substring(pos + 1));
                }
                else if (index < args.length) {
                    def.apply(target, args[index++]);
                }
                else {
                    throw new IllegalArgumentException("Missing value for flag -" + def.getFlag());
                }
                break;
            }
        }
        return index;
    }

    private static ParameterDef find(ParameterDef[] defs, char flag) {
        for (ParameterDef def : defs) {
            if (def.getFlag() == flag) {
                return def;
            }
        }
        throw new IllegalArgumentException("Unknown flag -" + flag);
    }
}

/*
 * Kinds of info object, each paired with a lowercase string returned by getValue.
 */
package dk.melnetix.lib.infoobject.model;

public enum InfoObjectType {
	UNKNOWN ("unknown"),
	STANDARD ("standard"),
	ARRANGEMENT ("arrangement"),
	POLL ("poll");
	
    private final String value;
    private InfoObjectType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

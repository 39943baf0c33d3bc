/*
 * Contract for types that can render themselves as a JSON string.
 */
package dk.melnetix.lib.infoobject.model;

public interface JSONEncoding {

	public String getJsonString();
	
}

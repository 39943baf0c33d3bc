/*
 * Wraps a program's headline map and returns its title for a language key, or null when absent.
 */
package app.melnetix.dk.visitcarlsberg.adapter.listitem;

import app.melnetix.dk.visitcarlsberg.data.model.VCProgram;

import java.util.Map;

public class VCProgramListItem {
	
	private Map<String,String> mTitle;
	
	public VCProgramListItem(VCProgram program) {
		mTitle = program.getHeadline();
	}
	
	public String getTitle(String language) {
		return mTitle.get(language);
	}
}

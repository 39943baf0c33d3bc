/*
 * Describes one ingredient with name, fun fact, identifier, description, brewing notes and image,
 * each as a map keyed by locale. The getters return the entry for the given locale, or null when
 * it is missing.
 */
package app.melnetix.dk.visitcarlsberg.data.model;

import java.util.Map;

// This class represents an ingredient
public class VCIngredient
{
	private Map<String, String> mName;
	private Map<String, String> mFunFact;
	private Map<String, String> mIngredientIdentifier;
	private Map<String, String> mDescription;
	private Map<String, String> mBrewing;
	private Map<String, String> mImage;

	public VCIngredient (Map<String, String> name, Map<String, String> funFact, Map<String, String> ingredientIdentifier, Map<String, String> description,
	                     Map<String, String> brewing, Map<String, String> image)
	{
		mName = name;
		mFunFact = funFact;
		mIngredientIdentifier = ingredientIdentifier;
		mDescription = description;
		mBrewing = brewing;
		mImage = image;
	}

	/**
	 * There are two getImage overloads: this one resolves a single locale, and the next returns
	 * the whole map for callers that pick the locale themselves.
	 */
	public String getImage( String locale )
	{
		return mImage.get(locale);
	}

	public Map<String, String> getImage()
	{
		return mImage;
	}

	public String getIdentifier( String locale )
	{
		return mIngredientIdentifier.get(locale);
	}

	public String getDescription ( String locale )
	{
		return mDescription.get(locale);
	}

	public String getBrewing ( String locale )
	{
		return mBrewing.get(locale);
	}

	public String getFunFact ( String locale )
	{
		return mFunFact.get(locale);
	}
}

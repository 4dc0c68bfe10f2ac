package com.novell.application.editor;

/**
 * '&' marks the next character as the mnemonic, and "&&" stands for a literal '&'. For example,
 * "Save &As" gives 'A', and "A&&B" has no mnemonic.
 */
public class NW_Mnemonic
    {
    static char MnemonicFlag = '&';

    public
    NW_Mnemonic()
	{
	}

    /**
     * Get mnemonic character within a string
     *
     * @param str		name with an optional embedded mnemonic
     *
     * @returns
     *	    mnemonic character, 0 if no mnemonic
     */
    public static
    char getMnemonic(String str)
	{
	char result;
	int index;

	result = 0;
	if (str == null)
	    return result;

	index = 0;
	//find mnemonic index
	while( (index = str.indexOf(MnemonicFlag, index)) != -1 )
	    {
	    try{
		// A trailing '&' has no next character, so charAt throws. That ends the search and returns
		// 0.
		result = str.charAt(index+1);
		//Check to see if it's a real mnemonic rather than an escaped flag
		if( MnemonicFlag != result )
		    break;

		//otherwise start after the escaped pair
		result = 0;
		index += 2;

		} catch (IndexOutOfBoundsException e) {
		result = 0;
		break;
		}
	    }	//while the mnemonic flag is found

	return result;
	}

    /**
     * Remove the mnemonic flags from a string
     *
     * @param str	name requiring mnemonic removal
     *
     * @returns  String with mnemonic char removed,
     *		null if str is null
     */
    public static
    String cleanString(String str)
	{
	String result;
	char currentTokenType;
	int currentTokenStart;
	int currentTokenEnd;

	if (str == null)
	    return null;

	currentTokenStart = 0;
	result = "";
	//set size of output run to length of input string
	int outlen = str.length();

	// Example: "Fi&le && more" becomes "File & more". Single flags are dropped, and each escaped
	// pair keeps one '&'.
	while( (currentTokenEnd = str.indexOf(NW_Mnemonic.MnemonicFlag, currentTokenStart)) != -1 )
	    {
	    try {
		currentTokenType = str.charAt(currentTokenEnd + 1);
		if( NW_Mnemonic.MnemonicFlag == currentTokenType )
		    {
		    result += str.substring(currentTokenStart, currentTokenEnd+1);
		    currentTokenStart = currentTokenEnd + 2;
		    }
		else
		    {
		    result += str.substring(currentTokenStart, currentTokenEnd);
		    currentTokenStart = currentTokenEnd+1;
		    }
		}	//end try
	    catch (IndexOutOfBoundsException e)
		{
		// A lone '&' at the very end is kept, since the rest of the string is copied unchanged.
		result += str.substring(currentTokenStart, outlen);
		return result;
		}	//end catch
	    }	//end while finding the mnemonic flag

	result = result + str.substring(currentTokenStart, outlen);
	return result;
	}

    } //end class NW_Mnemonic

/*
 * Draws strings from bitmap font sheets. Three sheet images load once in the static block, and
 * each sheet holds fixed-size glyph cells, ten per row. glyphIndex picks a character's cell and
 * charAdvance gives how far the pen moves after it. drawTextInRect lays out a line from those
 * advances, then draws each glyph by clipping the shared Canvas102.graphics to the glyph's cell
 * within a caller rectangle and drawing the whole sheet offset so that cell lands at the pen.
 * measureWidth sums the same advances, so its result matches the drawn width.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontRenderer
{
/**
 * Sheets stay null if loading fails, because the static block swallows the exception.
 */
public static Image smallFont =null;
public static Image mediumFont =null; //medium font
public static Image largeFont =null;  //large font 

/**
 * Cell sizes in each sheet, used both to locate a glyph and as the clip size. They are separate
 * from the per-character advances in charAdvance.
 */
public static int smallWidth = 11;
public static int smallHeight = 11;
public static int mediumWidth = 9;
public static int mediumHeight = 9;
public static int largeWidth = 18;
public static int largeHeight = 13;

    static
    {
		try
		{
			// The images load in this order. If one load throws, the fonts after it are not
			// loaded.
			smallFont = Image.createImage("/SmallChars.i");
			mediumFont = Image.createImage("/MediumChars.i");
			largeFont = Image.createImage("/LargeChars.i");
        }catch(Exception e){}
    }
   
    
	       
	  /**
	   * Returns 0 for an empty string. The total uses the same advances drawTextInRect uses to
	   * place glyphs, so it equals the drawn width.
	   */
	  public static int measureWidth(String str,int font)
	    {
	   		int addX=0;
	   		
	   			for(int i=0;i<str.length();i++)	   				
	           		addX += FontRenderer.charAdvance(str.charAt(i),font);
	        		
	        return addX;
	    }	  
      
	// Draws text in the specified position, with specified font and justification
	// Clipping covers the whole 240x320 screen.
	  public static void drawText(String str, int x, int y,int font,int justification)
	    {     	
		  FontRenderer.drawTextInRect(str,x,y,font,justification,0,0,240,320);
	    }
	  
	 // Draws text, clipping each character to the area at (x1,y1) of size wx by hy
		public static void drawTextInRect(String str, int x, int y,int font,int justification,int x1,int y1,int wx,int hy)
		{     	
			int charMapIndex,xx,yy;
			int addX;
			
			// For right justification the anchor moves one pixel left before measuring, so the
			// text ends one pixel before x.
			if (justification == 2) //right
				x-=1;
			int endXpos = x;

			// After this loop, endXpos - x is the full string width.
			for(int i=0;i<str.length();i++)
				endXpos+=FontRenderer.charAdvance(str.charAt(i),font);

			if (justification == 0) //left
			{ 
				xx = x;

			} 
			else if (justification == 1) //center
			{
				// Example: "Hi" in small font is 8 + 4 = 12 wide, so centred at x = 100 it starts
				// at xx = 94.
				xx = x-(endXpos-x)/2;
			}
			else  //right
			{
				xx = x-(endXpos-x);
			}

				for(int i=0;i<str.length();i++)
				{		
					
					charMapIndex = FontRenderer.glyphIndex(str.charAt(i));
					addX = FontRenderer.charAdvance(str.charAt(i),font);

						// yy is the glyph's row in the sheet, and charMapIndex - yy*10 is its
						// column. For example, '5' has index 30, so it is row 3, column 0.
						yy = charMapIndex/10;
						int x1Clip = 0;
						int y1Clip = 0;
						
						// Each clip origin is the later of the glyph start and the rectangle start
						// on that axis.
						if(xx<x1)
							x1Clip = x1;
						else 
							x1Clip = xx;
							
						if(y<y1)
							y1Clip = y1;
						else 
							y1Clip = y;

						// font 1 draws the small sheet and font 2 the medium sheet. Any other
						// value draws the large sheet.
						if(font == 1)
						{
							int sw1,sh1;
							// Example: the rectangle spans x 10 to 30 and a small glyph sits at xx
							// = 25. Since 36 > 30, sw1 = 5, so only the first five columns show.
							if(xx+smallWidth>x1+wx)
							{
								sw1 = (x1+wx-xx);
								
								if(sw1>wx)
									sw1 = wx;
							}else
							{
								// Example: a glyph at xx = 5 with x1 = 10 gives sw1 = 16 - 10 = 6,
								// with the clip starting at 10.
								if(xx<x1)
									sw1 = (xx+smallWidth-x1);
								else
									sw1 = smallWidth;
								
							}
							
							// The height is clipped the same way as the width, using y and the
							// rectangle's vertical extent.
							if(y+smallHeight>y1+hy)
							{
								sh1 = (y1+hy-y);
								
								if(sh1>hy)
									sh1 = hy;
							}else
							{
								if(y<y1)
									sh1 = (y+smallHeight-y1);
								else
									sh1 = smallHeight;
								
							}
							
							Canvas102.graphics.setClip(x1Clip,y1Clip,sw1,sh1);
        		            // The whole sheet is drawn shifted left by column*width and up by
        		            // row*height, so the chosen cell lands at (xx, y). The clip hides
        		            // every other cell.
        		            Canvas102.graphics.drawImage(smallFont,(xx)-(((charMapIndex-yy*10)*smallWidth)), y-(yy*smallHeight), Graphics.TOP|Graphics.LEFT );
							
						}else if(font == 2)
						{
							int sw1,sh1;
							
							if(xx+mediumWidth>x1+wx)
							{
								sw1 = (x1+wx-xx);
								
								if(sw1>wx)
									sw1 = wx;
							}else
							{
								if(xx<x1)
									sw1 = (xx+mediumWidth-x1);
								else
									sw1 = mediumWidth;
								
							}
							
							if(y+mediumHeight>y1+hy)
							{
								sh1 = (y1+hy-y);
								
								if(sh1>hy)
									sh1 = hy;
							}else
							{
								if(y<y1)
									sh1 = (y+mediumHeight-y1);
								else
									sh1 = mediumHeight;
								
							}
							
							
							
							Canvas102.graphics.setClip(x1Clip,y1Clip,sw1,sh1);
        		            Canvas102.graphics.drawImage(mediumFont,(xx)-(((charMapIndex-yy*10)*mediumWidth)), y-(yy*mediumHeight), Graphics.TOP|Graphics.LEFT );
						
						}else
						{
							int sw1,sh1;
							
							if(xx+largeWidth>x1+wx)
							{
								sw1 = (x1+wx-xx);
								
								if(sw1>wx)
									sw1 = wx;
							}else
							{
								if(xx<x1)
									sw1 = (xx+largeWidth-x1);
								else
									sw1 = largeWidth;
								
							}
							
							if(y+largeHeight>y1+hy)
							{
								sh1 = (y1+hy-y);
								
								if(sh1>hy)
									sh1 = hy;
							}else
							{
								if(y<y1)
									sh1 = (y+largeHeight-y1);
								else
									sh1 = largeHeight;
								
							}
							
							
							Canvas102.graphics.setClip(x1Clip,y1Clip,sw1,sh1);
        		            Canvas102.graphics.drawImage(largeFont,(xx)-(((charMapIndex-yy*10)*largeWidth)), y-(yy*largeHeight), Graphics.TOP|Graphics.LEFT );
						
						}

					// The pen moves by the character's advance, not the cell width, so narrow
					// glyphs pack closer.
					xx+= addX;

					
				}

				// The clip is reset to the full 240x320 screen rather than restored to its earlier
				// value, so a clip set by the caller is lost.
				Canvas102.graphics.setClip(0,0,240,320);

		}


	    /**
	     * Returns the pen advance in pixels for a character in a font. Font 1 or 4 use the small
	     * table, 3 the large table, and 2 the medium table. Any other font returns 0.
	     */
	    private static int charAdvance(char c,int font)
	    {  
			if( font == 1 || font== 4 ) //small
	        {
	        	switch(c)
	            {
					case 'g':
					case 'G':
					case 'k':
					case 'K':
					case 'z':
					case 'Z':
					case 'o':
					case 'O':
					case 'q':
					case 'Q':
					case 'v':
					case 'V':
					case 'x':
					case 'X':
					case '2':
					case '@':
					case '#':
						        return 9;
					case 'm':
					case 'M':
					case 'n':
					case 'N':
					case '4':
					case '&':
					case '*':
								return 10;
					case 'W':
					case 'w':
								return 11;
					case 'i':
					case 'I':
					case ':':
					case '!':
					case '.':
					case '\'':
					case ',':
					case ' ':
							return 4;
					case '1':
					case '[':
					case ']':
							return 6;
					case '-':
					case '/':
							return 7;
						
			            // Characters not listed, such as 'a' or '3', advance 8 in the small font.
			            default:
			            		return 8;
			            		
			            }
	        }
	        else if( font== 3 ) //large
	        {
	        	switch(c)
	            {
					case 'M':
					case 'm':
								return 17;
					case '#':
					case '@':
					case 'W':
					case 'w':
								return 18;
								
					case 'K':
					case 'k':
					case 'X':
					case 'x':
					case 'D':
					case 'd':
					case 'N':
					case 'n':
					case '&':
								return 15;
					case 'l':
					case 'j':
					case 'J':
					case 'L':
						        return 11;
					case 'H':
					case 'h':
						        return 16;
					case '5':
					case '6':
					case '7':
					case '9':
					case 'S':
					case 's':
					case '0':
							    return 13;
					case 'E':
					case 'e':
					case 'F':
					case 'f':
					case 'C':
					case 'c':
					case '/':
							return 13;
							
					case '4':
					case 'T':
					case 't':
					case 'Y':
					case 'y':
							return 12;
							
					case '.':
					case ':':
					case '\'':
					      	return 5;
					case '*':
					        return 9;
					case '?':
							return 10;
					case '1':
							return 7;
					case '(':
			            case ')':
							    return 8;
					case '!':
			            case ',':
			            case 'i':
			            case 'I':
								return 8;
					case '-':
			            		return 8;
			            // Characters not listed advance 14 in the large font, one more than the
			            // cell's height.
			            default:
			            		return 14;
			            		
			            }
	        }
	        else if( font== 2 ) //medium
	        {
	        	switch( c )
	     		{
	        		case 'q':
	        		case 'Q':
	        		case '@':
	        			return 9;
	        		case '(':
	        		case ')':
	        		case '/':
	        			return 5;
	        		case '1':
	        		case '.':
	        		case ',':
	        		case ':':
	        		case 'I':
	        		case 'i':
	        		case '\'':
	        		case '!':
	        			return 4;
	        	}
	        	// Medium characters not listed advance 8, one less than the cell width.
	        	return 8;
	        }
	        return 0;
	    }
	    
	    /**
	     * Maps a character to a cell index in the sheet. Letters ignore case and take cells 0 to
	     * 25, digits take 26 to 35, and the listed punctuation takes 36 to 49.
	     */
	    private static int glyphIndex(char c)
	    {
	        if ((c>='A') && (c<='Z'))
	            return c-'A';
	        if ((c>='a') && (c<='z'))
	            return c-'a';
	        // '1' to '9' map to 26 to 34, and '0' comes after them at 35.
	        if (c>='1' && c<='9')
	        	return c-'1'+26;	         
	        if (c=='0')
	        	return 35;
	        if (c==':')
	        	return 36;
	        if (c=='-')
	        	return 37;
	        if (c=='(')
	        	return 38;
	        if (c==')')
	        	return 39;
	        if (c=='.')
	        	return 40;
	        if (c=='/')
	        	return 41;
	        if (c=='+')
	        	return 42;	        
	        if (c=='"' || c=='\'')
	        	return 43;
	        if (c=='@')
		         	return 44;	     
	        if (c=='!')
		        	return 45;
	        if (c==',')
		        	return 46;
	        if (c=='?')
		         	return 47;	    
	        if (c=='*')
		         	return 48;	    
	        if (c=='#')
		        	return 49;
	        // Any other character, including space, uses cell 50, the first cell of row 5.
	        return 50;
		        
	    }
}

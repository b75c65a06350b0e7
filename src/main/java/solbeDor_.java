/*
 * An ImageJ plugin run from a macro that reads its options as space-separated key=value tokens
 * and, for the align command, registers a chosen set of images against an origin image. It turns
 * the macro's 1-based image numbers into 0-based indices, then gathers the origin and the target
 * images into a new ImagesOJ set. Points are applied to that set starting at an offset, and empty
 * points may be added to the images before the origin. Last, gsonDriver writes the project data to
 * a file.
 */
import FentaVex.FentaVex_2;

import ij.IJ;
import ij.Macro;
import ij.plugin.PlugIn;

import oj.OJ;
import oj.project.ImagesOJ;

import solbeDor.datamaker.gsonDriver;

/**
 * A class that allows for point registration from a macro.
 */
public class solbeDor_ implements PlugIn
{
	public void run(String arg)
	{
		IJ.register(FentaVex_2.class);
		// ObjectJ must be running before any OJ data is read, so the plugin stops here without it.
		if(ObjectJ_.isInstalled == 0)
		{
			System.err.println("ERROR: ObjectJ is not running. Fix that shit.");
			return;
		}
		
		FentaVex_2.init();

		if(Macro.getOptions() == null || Macro.getOptions().equals(""))
		{
			System.err.println("You need to pass arguments to this thing!");
			return;
		}
		else
		{
			
			String[] rawArguments;
			// Tokens 1 to 4 are read by position, so the macro must pass them in a fixed order.
			rawArguments = Macro.getOptions().split(" ");
			
			
			// Only the text after the first '=' is kept. For example, "cmd=doalign" gives
			// "doalign", which is uppercased to match the enum names.
			String inputCommand = rawArguments[0].substring(rawArguments[0].indexOf("=")+1);
			
			
			switch(Commands.toCommand(inputCommand.toUpperCase()))
			{
				case DOALIGN:
					gsonDriver gsd = new gsonDriver(OJ.getData().getFilename());	//the file we will use
					gsd.setOJData(OJ.getData());
					
					String[] indexStrings = rawArguments[1].substring(rawArguments[1].indexOf("=")+1).split(",");
					int[] indicesToAlign = new int[indexStrings.length];
					for(int i = 0; i < indexStrings.length;i++)
					{
						// Macro numbers start at 1, so "2,3" becomes {1,2}.
						indicesToAlign[i] = Integer.parseInt(indexStrings[i])-1;
						
					}
					
					int originIndex = Integer.parseInt(rawArguments[2].substring(rawArguments[2].indexOf("=")+1)) - 1;
					
					// The origin goes first, so it is registered and added before the targets.
					int[] allImagesIndex = new int[indicesToAlign.length+1]; //the indices of all the images
					allImagesIndex[0] = originIndex;

					System.arraycopy(indicesToAlign, 0, allImagesIndex, 1, allImagesIndex.length-1);

					boolean enableOverwrite = (rawArguments[3].substring(rawArguments[3].indexOf("=")+1)).equals("Yes");
					boolean enableEmptyMarkers = (rawArguments[4].substring(rawArguments[4].indexOf("=")+1)).equals("Yes");
					
					ImagesOJ imagesToAlign = new ImagesOJ();
					
					boolean alignsHasOrigin = false;
					
					//push all the images we will use for alignment into a new images class
					for(int anIndex : allImagesIndex)
					{
						FentaVex_2.registerTwo(anIndex, originIndex);
						
						imagesToAlign.addImage(OJ.getData().getImages().getImageByIndex(anIndex));
						if(anIndex == originIndex)
						{
							alignsHasOrigin = true;
						}
					}
					
					//if images to align doesn't have the origin image, add it
					if(!alignsHasOrigin)
					{
						imagesToAlign.addImage(OJ.getData().getImages().getImageByIndex(originIndex));
					}

					
						//without overwrite, new points start after those already stored for the origin
						if(enableOverwrite)
						{
							FentaVex_2.applyPoints(imagesToAlign, OJ.getData().getImages().getImageByIndex(originIndex).getFilename(),0);
						}
						else
						{
							gsd.setOrigin(OJ.getData().getImages().getImageByIndex(originIndex).getFilename());
							int offset;
							if(gsd.exists())
							{
								System.err.println("your shit exists");
								gsd.readData();
								offset = gsd.getNumPointsInOrigin();
							}
							else
							{
								offset = 0;
							}
							System.err.println(offset+ " ?? "+ OJ.getData().getImages().getImageByIndex(originIndex).getCellCount());
							// A stored count larger than the origin's cell count resets the offset
							// to 0. For example, 12 stored points against 8 cells gives offset 0.
							if(offset > OJ.getData().getImages().getImageByIndex(originIndex).getCellCount())
							{
								offset = 0;
							}
							FentaVex_2.applyPoints(imagesToAlign, OJ.getData().getImages().getImageByIndex(originIndex).getFilename(), offset);
						}
						if(enableEmptyMarkers)
						{
							for(int priorToOrigin = 0; priorToOrigin < originIndex; priorToOrigin++)
							{
								// Each image before the origin uses its own cell count as its
								// offset.
								int offset = OJ.getData().getImages().getImageByIndex(priorToOrigin).getCellCount();
								FentaVex_2.applyEmptyPoints(priorToOrigin, originIndex, offset);
								
							}
						}
						// The data is gathered and written only after all points have been
						// applied.
						gsd.prepareData(OJ.getData(), OJ.getData().getImages().getImageByIndex(originIndex).getFilename());
						gsd.writeData();
						break;
					
				case NOVALUE:
				// DOALIGNOVERWRITE has no case of its own, so it also ends up here.
				default:
					System.err.println("Invalid command passed to solbeDor_.java.");
			}
		}
		
		
	}
	public enum Commands
	{
		DOALIGN, DOALIGNOVERWRITE, NOVALUE;

		public static Commands toCommand(String str)
		{
				// valueOf throws on any unknown name, and that is mapped to NOVALUE.
				try { return valueOf(str); } catch (Exception ex) { return NOVALUE; }
		}
	}
}

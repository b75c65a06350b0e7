package oj;

import oj.processor.state.CreateCellStateOJ;
import oj.project.CellOJ;
import oj.project.DataOJ;
import oj.project.LocationOJ;
import oj.project.YtemOJ;

/**
 * Stand-in for ObjectJ, which no registry serves: only what solbeDor calls.
 * The open project, and the marker tool as a user's clicks drive it.
 */
public class OJ {
	private static DataOJ data;
	private static final ToolStateProcessor toolStateProcessor = new ToolStateProcessor();
	private static final MacroProcessor macroProcessor = new MacroProcessor();
	private static final EventProcessor eventProcessor = new EventProcessor();

	/** Opens the project: links the image files of its folder, and defines its marker types. */
	public static void openProject(String directory, String filename, String... ytemDefNames) {
		data = new DataOJ(directory, filename, ytemDefNames);
	}

	public static DataOJ getData() {
		return data;
	}

	public static ToolStateProcessor getToolStateProcessor() {
		return toolStateProcessor;
	}

	public static MacroProcessor getMacroProcessor() {
		return macroProcessor;
	}

	public static EventProcessor getEventProcessor() {
		return eventProcessor;
	}

	public static class ToolStateProcessor {
		private Object toolStateObject;

		public Object getToolStateObject() {
			return toolStateObject;
		}

		public void setToolStateObject(Object toolStateObject) {
			this.toolStateObject = toolStateObject;
		}

		/** A click: with the marker tool, a new cell of that image holding one marker of the chosen type. */
		public void mousePressed(String imageName, int stackIndex, double x, double y, int flags) {
			if (toolStateObject instanceof CreateCellStateOJ) {
				data.getCells().addCell(new CellOJ(imageName, new YtemOJ(macroProcessor.item, new LocationOJ(x, y, stackIndex))));
			}
		}
	}

	public static class MacroProcessor {
		private String item;

		/** Chooses the marker type that the next marker gets. */
		public void switchToItem(String name) {
			item = name;
		}
	}

	public static class EventProcessor {
		public void fireCellChangedEvent() {
			// no listeners in the stand-in
		}
	}
}

package oj.gui.tools;

import oj.OJ;
import oj.processor.state.CreateCellStateOJ;

/**
 * Stand-in for ObjectJ, which no registry serves: only what solbeDor calls.
 * Chooses the tool; "Marker" makes a click create a cell.
 */
public class ToolManagerOJ {
	private static final ToolManagerOJ instance = new ToolManagerOJ();

	public static ToolManagerOJ getInstance() {
		return instance;
	}

	public void selectTool(String toolName) {
		OJ.getToolStateProcessor().setToolStateObject(toolName.equals("Marker") ? new CreateCellStateOJ() : null);
	}
}

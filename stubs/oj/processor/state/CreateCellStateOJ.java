package oj.processor.state;

/**
 * Stand-in for ObjectJ, which no registry serves: only what solbeDor calls.
 * The tool state of the marker tool: a click creates a cell.
 */
public class CreateCellStateOJ {
}

/*
 * Hierarchical layout, flowing right, for the workflow graph that the document's engine draws.
 * Before each run, performLayout walks every graphic on the grapher once. It gives each transition
 * link a priority from its Type, its parentnode and the activity names at its two ends, and ties
 * the child of a LOOP_BEGIN or BLOCK_BEGIN transition to its parent's level. It also records the
 * BEGIN and END nodes, then pins BEGIN to level 0 and END to one level past the highest level
 * found. Finally it runs the inherited layout and returns its report.
 */
package com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui;

import ilog.views.IlvDirection;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.graphlayout.IlvGraphLayoutReport;
import ilog.views.graphlayout.IlvGraphLayoutUtil;
import ilog.views.graphlayout.hierarchical.IlvHierarchicalLayout;

public class ENOVJVLayout extends IlvHierarchicalLayout {

	/**
	 * Supplies the engine, grapher and model; when it is null, performLayout returns null without
	 * laying anything out.
	 */
	private ENOVJVDocument _document;

	public ENOVJVLayout(ENOVJVDocument document) {
		super();
		_document = document;
		setGlobalLinkStyle(2);
		setFlowDirection(IlvDirection.Right);
		IlvGraphLayoutUtil
				.EnsureAppropriateLinkConnectors(this, true);
	}

	@Override
	public IlvGraphLayoutReport performLayout() {
		IlvGraphLayoutReport report = null;
		System.out.println("Inside performLayout of ENOVJVLayout :: ");
		if (null == _document || null == _document.getEngine()
				|| null == _document.getEngine().getGrapher()) {
			// Without a grapher there is nothing to lay out, and callers get a null report, the
			// same result as when the layout itself throws.
			return null;
		}

		IlvGraphicEnumeration ilvGraphicenu = _document.getEngine()
				.getGrapher().getObjects();

		IlvGraphic startNode = null;
		IlvGraphic endNode = null;
		Object engineObjFrom = null;
		Object engineObjTo = null;
		// Highest calculated level among tagged graphics that carry a nodeId; END is placed one
		// level beyond it.
		int maxNodeLevelIndex = 0;
		// We loop thru all the objects.
		// For every link we set a priority based upon its type.
		while (null != ilvGraphicenu && ilvGraphicenu.hasMoreElements()) {
			IlvGraphic graphic = ilvGraphicenu.nextElement();
			if (null == graphic) {
				continue;
			}
			Object engineObj = _document.getEngine().getObject(graphic);
			if (null == engineObj || null == _document.getEngine().getModel()) {
				continue;
			}
			String tag = _document.getEngine().getModel().getTag(
					engineObj);
			String nodeId = (String) _document.getEngine().getModel()
					.getObjectProperty(engineObj, "nodeId");
			// Only objects of type 'transition' get a link priority here;
			// other objects are ignored by the following code block.
			if ((null != tag) && ("transition".equals(tag))) {
				String typeValue = (String) _document.getEngine().getModel()
						.getObjectProperty(engineObj, "Type");

				String parentNode = (String) _document.getEngine().getModel()
						.getObjectProperty(engineObj, "parentnode");
				if ((null != typeValue)
						&& (("LOOP_BEGIN".equals(typeValue)) || ("BLOCK_BEGIN"
								.equals(typeValue)))) {
					// here we set a higher priority for the link connecting
					// parent and child.
					setLinkPriority(graphic, 1000f);
					engineObjFrom = _document.getEngine().getModel().getFrom(
							engineObj);
					engineObjTo = _document.getEngine().getModel().getTo(
							engineObj);

					// Both ends are looked up without creating graphics. The child is then pinned
					// to the level calculated for the parent, so parent and child share one level.
					IlvGraphic grFrom = _document.getEngine().getGraphic(
							engineObjFrom, false);
					IlvGraphic grChild = _document.getEngine().getGraphic(
							engineObjTo, false);

					// setting the node level of the child to the parent's
					// index.
					setSpecNodeLevelIndex(grChild,
							getCalcNodeLevelIndex(grFrom));
				} else if ((null != typeValue)
						&& (("LOOP_END".equals(typeValue)) || ("BLOCK_END"
								.equals(typeValue)))) {
					// Closing transitions get a middle priority, below the 1000 of begin
					// transitions and above the 100 or 10 of other links.
					setLinkPriority(graphic, 500f);
				} else {
					engineObjFrom = _document.getEngine().getModel().getFrom(
							engineObj);
					engineObjTo = _document.getEngine().getModel().getTo(
							engineObj);
					String activityNameFrom = (String) _document.getEngine()
							.getModel().getObjectProperty(engineObjFrom,
									"nodeObjname");
					String activityNameTo = (String) _document.getEngine()
							.getModel().getObjectProperty(engineObjTo,
									"nodeObjname");

					// Links leaving or entering a loop or block activity get the lowest priority,
					// 10. Other links get 1000 when they carry a parentnode and 100 otherwise, so
					// a plain transition inside a parent node weighs the same as a begin
					// transition.
					if (null != activityNameFrom
							&& (("WFD_LoopActivity".equals(activityNameFrom))
									|| ("WFLoopActivity"
											.equals(activityNameFrom)) || ("WFD_BlockActivity"
									.equals(activityNameFrom)))
							|| ("WFInlineBlockActivity"
									.equals(activityNameFrom))) {
						setLinkPriority(graphic, 10f);
					} else if (null != activityNameTo
							&& (("WFD_LoopActivity".equals(activityNameTo))
									|| ("WFLoopActivity".equals(activityNameTo)) || ("WFD_BlockActivity"
									.equals(activityNameTo)))
							|| ("WFInlineBlockActivity".equals(activityNameTo))) {
						setLinkPriority(graphic, 10f);
					} else {
						if (null != parentNode) {
							setLinkPriority(graphic, 1000f);
						} else {
							setLinkPriority(graphic, 100f);
						}
					}
				}
			}
			// getting the BEGIN and END nodes ready in order to
			// keep them intact at zero and maxNodeLevelIndex + 1.
			if ((null != tag) && (null != nodeId)) {
				if (("node".equals(tag)) && ("BEGIN".equals(nodeId))) {
					startNode = graphic;
				}
				if (("node".equals(tag)) && ("END".equals(nodeId))) {
					endNode = graphic;
				}
				// Every tagged graphic with a nodeId counts here, nodes and transitions alike, so
				// the maximum covers any of them.
				if (maxNodeLevelIndex < getCalcNodeLevelIndex(graphic)) {
					maxNodeLevelIndex = getCalcNodeLevelIndex(graphic);
				}
			}
		}
		// we set the index of startNode to 0 and end node to
		// maxNodeLevelIndex + 1
		if ((null != startNode) && (null != endNode)) {
			// Levels are pinned only when both nodes exist. For example, with a highest level of
			// 4, BEGIN gets 0 and END gets 5.
			setSpecNodeLevelIndex(startNode, 0);
			setSpecNodeLevelIndex(endNode, maxNodeLevelIndex + 1);
		}

		try {
			// Any exception is logged and report stays null, which callers see as no layout
			// result.
			report = super.performLayout(true, true);
		} catch (Exception e) {
			System.out
					.println("Exception thrown from ENOVJVLayout::performLayout");
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		return report;
	}

}

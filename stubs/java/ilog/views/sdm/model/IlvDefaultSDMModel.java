package ilog.views.sdm.model;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves): the model that applications extend; it adds nothing to the basic model.
 */
public class IlvDefaultSDMModel extends IlvBasicSDMModel {
}

package ilog.views.sdm;

/**
 * Stand-in for the JViews class of this name (JViews is a commercial library that no registry
 * serves): a failure to read a model or a style sheet.
 */
public class IlvSDMException extends Exception {

    public IlvSDMException(Exception cause) {
        super(cause);
    }
}

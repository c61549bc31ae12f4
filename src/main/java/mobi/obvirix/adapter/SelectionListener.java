/*
 * Interface with no methods; FileListAdapter stores an instance through setListener.
 */
package mobi.obvirix.adapter;

public interface SelectionListener {
}

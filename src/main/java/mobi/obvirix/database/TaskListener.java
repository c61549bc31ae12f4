/*
 * Observer with two callbacks: one task changed, or the tasks were reset.
 */
package mobi.obvirix.database;

public interface TaskListener {
    void onTaskChanged();
    void onTasksReset();
}

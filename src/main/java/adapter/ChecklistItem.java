/*
 * Plain data for one checklist row: the title to show, whether its check mark is shown, and an
 * arbitrary tag that ChecklistAdapter copies into the row's holder.
 */
package adapter;

public class ChecklistItem {
    
    private CharSequence title;
    private boolean checked;
    private Object tag;
    
    public Object getTag() {
        return tag;
    }
    
    public CharSequence getTitle() {
        return title;
    }
    
    public boolean isChecked() {
        return checked;
    }
    
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    
    public void setTag(Object tag) {
        this.tag = tag;
    }
    
    public void setTitle(CharSequence title) {
        this.title = title;
    }
}

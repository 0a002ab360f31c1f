/*
 * A plain holder that Database fills from the id, word and info columns; the fields are
 * package-visible, and the tests read word directly.
 */
package sh.eagletech.urdulughat;

/**
 * One dictionary entry of the word list. equi_word holds the entry's tagged info: 'i' then a
 * plain text, or 'm' then a JSON array of meanings, as MeaningActivity reads it.
 */
public class word {
    int id;
    String word;
    String equi_word;

    public word(int id, String word, String equi_word) {
        this.id = id;
        this.word = word;
        this.equi_word = equi_word;
    }

    public int getid() {
        return id;
    }

    public String getEqui_word() {
        return equi_word;
    }
}

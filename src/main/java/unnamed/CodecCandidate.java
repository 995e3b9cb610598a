package unnamed;

/**
 * A provider package that passed verification, with what the selection weighs: its priority, whether it was
 * taken from the built-in allow-list (flag), its manufacturer match (-1, 0, 1), whether it is listed, and
 * how many meta-data rules it matched.
 */
public final class CodecCandidate {
    private final String name;
    private final int priority;
    private final int flag;
    private final int index;
    private final int category;
    private final int score;

    public CodecCandidate(String name, int priority, int flag, int index, int category, int score) {
        this.name = name;
        this.priority = priority;
        this.flag = flag;
        this.index = index;
        this.category = category;
        this.score = score;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public int getFlag() {
        return flag;
    }

    public int getIndex() {
        return index;
    }

    public int getCategory() {
        return category;
    }

    public int getScore() {
        return score;
    }
}

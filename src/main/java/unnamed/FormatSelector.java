/*
 * Picks one codec candidate name from a list by narrowing the list through four filters, then
 * taking the highest score among what remains. selectBestName applies the filters in a fixed
 * order: non-negative index, category 1, flag 0, then highest priority. When nothing passes, each
 * filter returns its input unchanged, so filtering never empties a non-empty list.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class FormatSelector {
    public String selectBestName(List<CodecCandidate> codecCandidateList) {
        String bestName = "";
        // Example: A (index -1, category 1), B (index 0, category 1) and C (index 2, category 2)
        // leave B and C after the index filter, then only B. Had neither been category 1, both
        // would pass on.
        List<CodecCandidate> codecCandidateList2 = keepHighestPriority(keepUnflagged(keepCategoryOne(keepNonNegative(codecCandidateList))));
        if (codecCandidateList2.size() > 0) {
            int score = 0;
            for (CodecCandidate codecCandidate : codecCandidateList2) {
                // Score starts at 0 and ties use >=, so the last of several equal top scores wins.
                // If every score is negative, the result stays the empty string.
                if (codecCandidate.getScore() >= score) {
                    int score2 = codecCandidate.getScore();
                    score = score2;
                    bestName = codecCandidate.getName();
                }
            }
        }
        return bestName;
    }

    public final List<CodecCandidate> keepHighestPriority(List<CodecCandidate> codecCandidateList) {
        List<CodecCandidate> codecCandidateList2 = new ArrayList<>();
        // Starting at 0 drops negative priorities, unless all are negative, in which case nothing
        // is kept and the input is returned. Only candidates below the running maximum are logged:
        // for priorities [2, 5, 5, 1], the 2 is cleared silently, the 1 is logged, and [5, 5] is
        // returned.
        int highestPriority = 0;
        for (CodecCandidate codecCandidate : codecCandidateList) {
            if (codecCandidate.getPriority() > highestPriority) {
                codecCandidateList2.clear();
                highestPriority = codecCandidate.getPriority();
                codecCandidateList2.add(codecCandidate);
            } else if (codecCandidate.getPriority() == highestPriority) {
                codecCandidateList2.add(codecCandidate);
            } else {
                VerifierLogger.INSTANCE.log(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            }
        }
        return !codecCandidateList2.isEmpty() ? codecCandidateList2 : codecCandidateList;
    }

    public final List<CodecCandidate> keepUnflagged(List<CodecCandidate> codecCandidateList) {
        List<CodecCandidate> codecCandidateList2 = new ArrayList<>();
        for (CodecCandidate codecCandidate : codecCandidateList) {
            if (codecCandidate.getFlag() == 0) {
                codecCandidateList2.add(codecCandidate);
            }
        }
        return !codecCandidateList2.isEmpty() ? codecCandidateList2 : codecCandidateList;
    }

    public final List<CodecCandidate> keepCategoryOne(List<CodecCandidate> codecCandidateList) {
        List<CodecCandidate> codecCandidateList2 = new ArrayList<>();
        for (CodecCandidate codecCandidate : codecCandidateList) {
            if (codecCandidate.getCategory() == 1) {
                codecCandidateList2.add(codecCandidate);
            }
        }
        return !codecCandidateList2.isEmpty() ? codecCandidateList2 : codecCandidateList;
    }

    public final List<CodecCandidate> keepNonNegative(List<CodecCandidate> codecCandidateList) {
        List<CodecCandidate> codecCandidateList2 = new ArrayList<>();
        for (CodecCandidate codecCandidate : codecCandidateList) {
            if (codecCandidate.getIndex() > -1) {
                codecCandidateList2.add(codecCandidate);
            }
        }
        return !codecCandidateList2.isEmpty() ? codecCandidateList2 : codecCandidateList;
    }
}

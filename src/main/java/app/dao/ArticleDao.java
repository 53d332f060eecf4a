/*
 * Declares article lookups by id, by issue or in full, and deletion of one or all articles, each
 * given a continuation and returning Object.
 */
package app.dao;

import sa.Continuation;

public interface ArticleDao extends BaseDao {


    Object getArticleById(String id, Continuation continuation);

    Object deleteArticle(String id, Continuation continuation);

   Object getAllArticles(Continuation continuation);

    Object getArticlesByIssue(String issueId, Continuation continuation);


    Object deleteAllArticles(Continuation continuation);

}

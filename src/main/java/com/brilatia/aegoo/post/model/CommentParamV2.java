package com.brilatia.aegoo.post.model;

public class CommentParamV2 {
}
